/*
 * Cancels deletion by closing the delete dialog and leaving the novel untouched.
 */
package com.callazo.novel.ui.composeActivity

internal class DismissDeleteAction(private val activity: EditNovelComposeActivity) :  () -> Unit{
    override fun invoke() {
        activity.deleteDialog.value = false
    }

}
