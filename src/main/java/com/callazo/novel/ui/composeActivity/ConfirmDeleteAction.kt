/*
 * Confirms deletion by closing the delete dialog first and then asking the activity to delete the
 * novel.
 */
package com.callazo.novel.ui.composeActivity

internal class ConfirmDeleteAction (private val activity: EditNovelComposeActivity) :  () -> Unit{
    override fun invoke() {
        activity.deleteDialog.value = false
         activity.deleteNovel()
    }

}
