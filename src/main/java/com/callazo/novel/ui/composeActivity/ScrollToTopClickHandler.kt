/*
 * Click action that collapses the top app bar and scrolls to a fixed list item and pager page.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScrollToTopClickHandler(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val pagerState: PagerState
) : () -> Job {
    override fun invoke(): Job {
        // Sets a large negative offset, which the app bar state clamps to its collapse limit.
        scrollBehavior.state.heightOffset = -1000f
        return coroutineScope.launch {
            // The page switch runs only after the list animation ends, since both calls share one
            // coroutine; the returned Job lets the caller track or cancel them.
            listState.animateScrollToItem(2, -100)
            pagerState.scrollToPage(2, 0f)
        }
    }
}
