/*
 * Fills a lazy row with one item per entry of the snapshot list, passing no key function and
 * rendering each slot with CollectionItemContent.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.NovelInfo

private fun CollectionLazyRowContent(collectionList: SnapshotStateList<NovelInfo?>): LazyListScope.() -> Unit = {
    items(
        collectionList.size,
        null,
        CollectionItemKey(collectionList),
        CollectionItemContent(collectionList)
    )
}
