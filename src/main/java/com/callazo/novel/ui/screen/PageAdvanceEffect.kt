/*
 * Suspending callback that increments pageDelegate once the given index reaches the last loaded
 * item of this section's list in dataList. That list is looked up by section.encodedId.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import com.callazo.novel.data.model.SectionListInfo

class PageAdvanceEffect(
    private val listState: LazyListState,
    private val section: SectionListInfo,
    private val pageDelegate: MutableIntState
) : suspend (Int?) -> Unit {
    override suspend fun invoke(index: Int?) {
        val firstVisible = listState.layoutInfo.visibleItemsInfo.firstOrNull()
        // Without loaded data for this section the threshold is 0
        val lastIndex =
            dataList[section.encodedId]?.let { list -> list.size - 1 } ?: 0
        // With 10 loaded items the threshold is 9, so an index of 9 or more increments the
        // counter. Nothing happens when no item is visible or the index is null.
        if (firstVisible != null && index != null && index >= lastIndex) {
            pageDelegate.intValue++
        }
    }
}
