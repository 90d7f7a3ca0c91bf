/*
 * Logs a "Ranking List" button click, then opens the ranking screen if there is a context.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import com.callazo.novel.ui.composeActivity.RankingComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class OpenRankingAction (val context: Context?): () -> Unit {
    override fun invoke() {

        // The event is sent even when context is null and no screen opens.
        AnalyticsEvents.sendSelectEvent("btn_click",
            "Ranking List")
        context?.startActivity(Intent(context, RankingComposeActivity::class.java))
    }
}
