package com.callazo.novel.ui.screen

import androidx.compose.runtime.MutableIntState
import com.callazo.novel.data.model.SectionListInfo
import androidx.compose.foundation.lazy.LazyListState
import kotlin.coroutines.Continuation

/**
 * Runs for each observed visible index: while a row is visible and the index
 * has reached the last loaded row of the section, increments the section's page.
 */
class PageAdvanceOnScroll(
    private val listState: LazyListState,
    private val section: SectionListInfo?,
    private val pageDelegate: MutableIntState
) : Function2<Int?, Continuation<Unit?>, Any?> {
    override fun invoke(
        p1: Int?,
        p2: Continuation<Unit?>
    ): Any? {
        val layoutInfo = listState.layoutInfo
        val visibleItemsInfo = layoutInfo.visibleItemsInfo
        val firstVisibleItem = visibleItemsInfo.firstOrNull()

        // Set to size - 1, or 0 when there is no section or no list for it. For 20 loaded rows it
        // is 19, and an empty list gives -1.
        val lastItemIndex = dataList[section?.encodedId]?.size?.minus(1) ?: 0

        if (firstVisibleItem != null) {
            val lastVisibleIndex = p1
            // At index 19 or beyond with 20 rows, the page goes from n to n + 1.
            if (lastVisibleIndex != null && lastVisibleIndex >= lastItemIndex) {
                val page = pageDelegate.intValue
                pageDelegate.intValue = page + 1
            }
        }
        // Completes immediately and never suspends.
        return Unit
    }
}
