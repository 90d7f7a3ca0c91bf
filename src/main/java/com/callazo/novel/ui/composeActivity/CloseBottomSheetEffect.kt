/*
 * Hides the activity's bottom sheet whenever its camera flag is set.
 */
package com.callazo.novel.ui.composeActivity

suspend fun CloseBottomSheetEffect(activity: CreateNovelComposeActivity) {
    if (activity.openCamera.value) {
        activity.showBottomSheet.value = false
    }
}
