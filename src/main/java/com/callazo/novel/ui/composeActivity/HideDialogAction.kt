/*
 * Closes the activity's dialog by clearing its showDialog flag.
 */
package com.callazo.novel.ui.composeActivity

class HideDialogAction(
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.showDialog.value = false
    }
}
