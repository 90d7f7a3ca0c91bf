/*
 * Draws one related book as a lazy-list row, using the book at the given index in items.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.RelatedBooks
import com.callazo.novel.ui.common.CollectionListView

class RelatedBookItemContent(val items: List<RelatedBooks>, val context: Context) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie in 0 until items.size; for example, with 3 items, index 3 throws an
        // out-of-bounds error.
        val novel = items[index]
        CollectionListView(
            imageUrl = novel.coverPage,
            title = novel.title,
            authorName = novel.authorName,
            context = context,
            encodedId = novel.encodedId,
        )
    }

}
