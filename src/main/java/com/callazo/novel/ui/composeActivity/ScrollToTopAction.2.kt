package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
class ScrollToTopAction(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        scrollBehavior.state.h(-1000f)
        // Moves the list to the tabs item, then switches the pager to its second page.
        coroutineScope.launch {
            listState.E(2, -100)
            // This jumps to page 1 without animation, at zero offset fraction. The pager needs at
            // least two pages. It runs only after the list call above returns.
            pagerState.scrollToPage(1, 0f)
        }
    }
}
