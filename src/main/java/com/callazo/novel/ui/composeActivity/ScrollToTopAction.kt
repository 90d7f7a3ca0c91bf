/*
 * Click handler that collapses the top app bar at once, then launches a coroutine that runs
 * ScrollListAndPager to move the list and pager to index 2.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
class ScrollToTopAction(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val pagerState: PagerState
) : Function0<Unit> {
    override fun invoke() {
        // collapse the top app bar before scrolling
        scrollBehavior.state.heightOffset = -1000f
        // The scroll calls suspend, so they run in the supplied scope, and invoke returns before
        // the scrolling finishes.
        coroutineScope.launch {
            ScrollListAndPager(listState, pagerState).run()
        }
    }
}
