/*
 * Fills a lazy list with one item per entry in the author's topNovels and draws each one with
 * CollectionListView.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.ui.common.CollectionListView

/**
 * Adds one lazy-list item per top novel.
 */
class TopNovelsRowBuilder(val authorDetails: AuthorDetails, val context: Context) :
    ((LazyListScope) -> Unit) {
    override fun invoke(scope: LazyListScope) {

        // The item count is read once here, so the list has topNovels.size items; an empty list
        // adds no items.
        val topNovels = authorDetails.topNovels
        // No content type is set for the items
        scope.items(count = topNovels.size, contentType = {
            topNovels[it]
            null
        }) {
            // The item's position in topNovels picks the novel; the author name is passed as null,
            // and only the cover, title and encoded id are shown.
            val item = topNovels[it]
            CollectionListView(
                item.coverPage,
                item.title,
                null,
                context = context,
                encodedId = item.encodedId

            )
        }
    }
}
