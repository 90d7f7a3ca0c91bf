/*
 * Maps a loading flag onto the activity's progress dialog: true shows it and false dismisses it.
 */
package com.callazo.novel.ui.composeActivity

class ProgressDialogToggle(private val activity: AccSettingsComposeActivity) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        if (isLoading) {
            activity.progressDialog.show()
        } else {
            activity.progressDialog.dismiss()
        }
    }
}
