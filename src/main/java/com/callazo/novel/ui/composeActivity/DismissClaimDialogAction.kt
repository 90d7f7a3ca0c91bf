/*
 * Closes the claim dialog by clearing the activity's flag, with no claim request.
 */
package com.callazo.novel.ui.composeActivity

private class DismissClaimDialogAction(private val activity: NovelDetailsComposeActivity) : Function0<Unit> {
    override fun invoke() {
        // Just hide the dialog
        activity.claimDealDialog.value = false
    }
}
