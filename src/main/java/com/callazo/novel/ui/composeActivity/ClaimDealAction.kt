package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.ClaimRequest

private class ClaimDealAction(private val activity: NovelDetailsComposeActivity) : Function0<Unit> {
    override fun invoke() {
        // Claim the current deal, then hide the dialog
        activity.mViewModel.claimDeal(ClaimRequest(dealId = activity.dealId.value))
        // Closes the dialog as soon as claimDeal returns, whatever the claim's outcome.
        activity.claimDealDialog.value = false
    }
}
