/*
 * When invoked, sets the activity's showBottomSheet state to true and does nothing else.
 */
package com.callazo.novel.ui.composeActivity

internal class ShowSheetAction(
    private val activity: AuthorProfileComposeActivity,
) : () -> Unit {
    override fun invoke() {
        activity.showBottomSheet.value = true
    }
}
