/*
 * Zero-argument callback that hides the editor's bottom sheet through chapterEditViewModel.
 */
package com.callazo.novel.ui.screen

object HideBottomSheetAction : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowBottomSheet(false)
    }
}
