package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@ExperimentalFoundationApi
class PagerContent(
    private val pagerState: PagerState,
    private val tabsView: List<@Composable () -> Unit>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The pager state's page count must not exceed tabsView's size, because each page index is
        // used directly as a list index and a larger count would throw.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { currentPage ->
            tabsView[currentPage]()
        }
    }
}
