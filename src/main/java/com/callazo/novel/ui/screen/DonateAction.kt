/*
 * Handles a tap on a donate control: it logs a "Donate" button-click event first, then opens
 * either the support screen or the login choice screen, depending on whether the user is logged
 * in.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.NovelDetailsDataResp
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import com.callazo.novel.ui.composeActivity.SupportComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import app.prefs.UserPrefs

internal class DonateAction(val context: Context, val novelOverall: NovelDetailsDataResp?) :
    (() -> Unit) {
    override fun invoke() {

        AnalyticsEvents.sendSelectEvent(
            "btn_click",
            "Donate"
        )
        if (UserPrefs.isUserLogIn()) {
            // The "novel_id" extra carries the novel's encoded id, and it is null when
            // novelOverall or its novel is null.
            context?.startActivity(Intent(context, SupportComposeActivity::class.java).putExtras(bundleOf("novel_id" to novelOverall?.novel?.encodedId)))
        } else {
            context.startActivity(
                Intent(
                    context,
                    LoginSelectionComposeActivity::class.java
                )
            )
        }
    }
}
