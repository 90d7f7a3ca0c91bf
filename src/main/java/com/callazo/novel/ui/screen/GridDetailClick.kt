/*
 * Click handler for a detailed grid cell. It logs a "Detail Grid Novels" select event, then opens
 * NovelDetailsComposeActivity with the novel's encodedId under "novel_id".
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class GridDetailClick(
    private val activity: MainComposeActivity?,
    private val novel: SectionInfo
) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.sendSelectEvent("btn_click", "Detail Grid Novels")
        // A null activity still sends the event but opens nothing.
        activity?.let {
            it.startActivity(
                Intent(
                    it,
                    NovelDetailsComposeActivity::class.java
                ).putExtras(bundleOf("novel_id" to novel.encodedId))
            )
        }
    }
}
