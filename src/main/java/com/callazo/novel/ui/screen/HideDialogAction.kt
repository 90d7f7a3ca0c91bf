/*
 * Callback that closes the editor dialog by setting showDialog to false.
 */
package com.callazo.novel.ui.screen

object HideDialogAction : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowDialog(false)
    }
}
