/*
 * Click handler that shows the bottom sheet by setting showBottomSheet to true.
 */
package com.callazo.novel.ui.composeActivity

class OpenBottomSheetClick (private val activity: CreateNovelComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.showBottomSheet.value = true
    }
}
