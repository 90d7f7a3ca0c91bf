package com.callazo.novel.ui.screen

/**
 * Closes the dialog without saving the chapter.
 */
private object HideDialogAction : () -> Unit {
    override fun invoke() {
        mViewModel.showDialog = false
    }
}
