/*
 * Tab click handler: collapses the top app bar, then scrolls the list and the pager to its tab's
 * page.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabClickAction(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val pagerState: PagerState,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        scrollBehavior.state.heightOffset = -1000F
        coroutineScope.launch {
            // Brings list item 2 into view 100 pixels short of its top, and the pager switches
            // only after this animation ends.
            listState.animateScrollToItem(2, -100)
            pagerState.scrollToPage(index, 0f)
        }
    }
}
