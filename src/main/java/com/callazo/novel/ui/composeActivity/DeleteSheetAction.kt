/*
 * Moves from the bottom sheet to the delete confirmation by hiding the sheet and opening the
 * dialog.
 */
package com.callazo.novel.ui.composeActivity

internal class DeleteSheetAction(private val activity: EditNovelComposeActivity) : () -> Unit{
    override fun invoke() {
        activity.showBottomSheet.value = false
        activity.deleteDialog.value = true
    }

}
