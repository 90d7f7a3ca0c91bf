/*
 * Click handler that GridRowContent attaches to compact ("CG") grid cells. It logs a "Grid Novels"
 * select event, then opens NovelDetailsComposeActivity with the novel's encodedId under
 * "novel_id".
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class GridNovelClick(
    private val activity: MainComposeActivity?,
    private val novel: SectionInfo
) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.sendSelectEvent("btn_click", "Grid Novels")
        // If the activity is null, only the analytics event is sent.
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
