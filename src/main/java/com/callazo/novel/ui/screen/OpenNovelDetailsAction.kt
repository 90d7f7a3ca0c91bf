/*
 * Opens the details screen for one novel and logs a button-click analytics event first.
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class OpenNovelDetailsAction(private val activity: MainComposeActivity?, private val novel: SectionInfo) : () -> Unit? {
    override fun invoke(): Unit? {
        // The event is sent even when activity is null and nothing is launched.
        AnalyticsEvents.sendSelectEvent("btn_click", "Top Genre Novels")
        // The ?. call makes the result null when there is no activity. The novel's encodedId
        // travels as the "novel_id" extra.
        return activity?.startActivity(
            Intent(
                activity,
                NovelDetailsComposeActivity::class.java
            )
                .putExtras(bundleOf("novel_id" to novel.encodedId))
        )
    }
}
