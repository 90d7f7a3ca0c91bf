/*
 * Suspending callback that increments pageDelegate when the given index reaches the last entry
 * stored in dataList under section.encodedId.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import com.callazo.novel.data.model.SectionListInfo

class PageAdvanceEffectSection(
    private val listState: LazyListState,
    private val section: SectionListInfo,
    private val pageDelegate: MutableIntState
) : suspend (Int?) -> Unit {
    override suspend fun invoke(index: Int?) {
        val firstVisible = listState.layoutInfo.visibleItemsInfo.firstOrNull()
        // Without loaded data for this section the threshold is 0
        val lastIndex =
            dataList[section.encodedId]?.let { list -> list.size - 1 } ?: 0
        // For example, 5 loaded items give a threshold of 4, so index 4 or higher increments the
        // counter. An empty visible list or a null index leaves it unchanged.
        if (firstVisible != null && index != null && index >= lastIndex) {
            pageDelegate.intValue++
        }
    }
}
