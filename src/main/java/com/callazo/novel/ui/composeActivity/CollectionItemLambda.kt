/*
 * Renders one collection entry by taking the novel at the given index from the snapshot list and
 * passing it to the activity's collectionItem composable.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.NovelInfo

internal class CollectionItemLambda(
    private val activity: AuthorProfileComposeActivity,
    private val myLazyList: SnapshotStateList<NovelInfo>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be below the list's current size; the item scope is not used.
        activity.collectionItem(collectionItems = myLazyList[index])
    }
}
