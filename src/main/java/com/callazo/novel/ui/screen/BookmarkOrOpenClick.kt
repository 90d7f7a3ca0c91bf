/*
 * Click handler for a novel inside a section. For a section of type "CR" it stores the novel in
 * the shared currentNovelData, asks HomeViewModel2 to retrieve its bookmark and sets refreshEffect
 * to true. For any other type it logs a "My Novels" select event and opens
 * NovelDetailsComposeActivity with the novel's encodedId under "novel_id".
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.SectionListInfo
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.util.AnalyticsEvents

class BookmarkOrOpenClick(
    private val section: SectionListInfo,
    private val novel: SectionInfo,
    private val composeViewModel: HomeViewModel2,
    private val activity: MainComposeActivity?
) : () -> Unit {
    override fun invoke() {
        // The "CR" branch never starts an activity, and the other branch never calls the view
        // model.
        if (section.type == "CR") {
            currentNovelData = novel
            composeViewModel.retrieveBookmark(BookmarksRequest(novel.encodedId ?: ""))
            refreshEffect.value = true
        } else {
            AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
            // With a null activity the analytics event is still sent, but no screen opens.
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
}
