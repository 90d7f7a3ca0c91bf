/*
 * Function object that sets the activity's dialog type to 1, raises its show flag and stores the
 * given string as the message.
 */
package com.callazo.novel.ui.composeActivity

class ShowMessageAction(
    private val activity: NovelDetailsComposeActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.dialogs.dialogType.intValue = 1
        activity.dialogs.showDialog.value = true
        activity.dialogs.dialogMessage.value = it
    }
}
