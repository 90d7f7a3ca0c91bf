/*
 * Suspends while the list animates to item 2 with a -100 offset, then jumps the pager to page 2
 * without animation.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

class ScrollListAndPager(
    private val listState: LazyListState,
    private val pagerState: PagerState
) {
    suspend fun run() {
        listState.animateScrollToItem(2, -100)
        pagerState.scrollToPage(2, 0f)
    }
}
