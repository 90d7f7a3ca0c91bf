/*
 * Fills a lazy row with one item per novel in the snapshot list, building a CollectionItemLambda
 * for each index and invoking it within that item's scope.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.NovelInfo

internal class CollectionsLazyRowLambda(
    private val myLazyList: SnapshotStateList<NovelInfo>,
    private val activity: AuthorProfileComposeActivity
) : (LazyListScope) -> Unit {

    /**
     * The count is the list's size when this runs; an empty list adds no items.
     */
    override fun invoke(lazyRow: LazyListScope) = lazyRow.items(
        count = myLazyList.size,
        itemContent = { index ->
            CollectionItemLambda(
                activity,
                myLazyList
            )(this, index)
        }
    )
}
