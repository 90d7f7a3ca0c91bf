package com.callazo.novel.ui.screen

/**
 * Hides the bottom sheet by clearing the view model's showBottomSheet flag.
 */
private object HideBottomSheetAction : () -> Unit {
    override fun invoke() {
        mViewModel.showBottomSheet = false
    }
}
