/*
 * Adds one lazy-list item per novel and renders each item through NovelListItemContent.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.NovelInfo
import kotlin.jvm.internal.Lambda

class NovelListRowContent(
    private val novelList: androidx.compose.runtime.snapshots.SnapshotStateList<NovelInfo>
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: LazyListScope): Unit = with(lazyListScope) {
        // The count is the list size read when this list scope runs. Every item builds a new
        // NovelListItemContent over the same list and renders the entry at its own index.
        items(
            count = novelList.size,
            itemContent = { index -> with(NovelListItemContent(novelList = novelList)) { invoke(index) } }
        )
    }
}
