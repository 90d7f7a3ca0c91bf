/*
 * Click callback that logs an analytics select event and opens SupportTermsComposeActivity,
 * passing the reward response's terms text as the "support_terms" extra.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import androidx.compose.runtime.State
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.RewardModel
import com.callazo.novel.util.AnalyticsEvents

/** Opens support T&C screen. */
private class TermsClickAction(
    private val activity: SupportComposeActivity,
    private val rewardInfoList: State<RewardModel?>
) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.sendSelectEvent("btn_click", "sign_up_t&c")
        activity.startActivity(
            Intent(activity, SupportTermsComposeActivity::class.java).apply {
                // The extra is null while the reward response or its data is not loaded.
                putExtras(
                    bundleOf(
                        "support_terms" to rewardInfoList.value?.data?.termsConditions
                    )
                )
            })
    }
}
