/*
 * Function object that forwards a string to the activity's dialogs.showMessage.
 */
package com.callazo.novel.ui.composeActivity

class ShowDialogAction(
    private val activity: NovelDetailsComposeActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.dialogs.showMessage(it)
    }
}
