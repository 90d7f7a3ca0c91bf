package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.callazo.novel.R
import kotlinx.coroutines.CoroutineScope

internal class TabRowContent(
    private val tabsName: List<String>,
    private val pagerState: PagerState,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) {
    @Composable
    operator fun invoke() {
        run {
            // Builds one 32dp Tab per name, numbered by list position, so that position is both
            // the selection test against the pager's current page and the page its click targets.
            // An empty name list yields a row with no tabs.
            for ((i, title) in tabsName.withIndex()) {
                // Each composition builds a fresh TabClickAction bound to index i, so the third
                // tab scrolls the pager to page 2. zIndex 5 lifts the label above the indicator
                // block.
                Tab(
                    selected = pagerState.currentPage == i,
                    onClick = TabClickAction(
                        scrollBehavior,
                        coroutineScope,
                        listState,
                        pagerState,
                        i
                    ),
                    modifier = Modifier
                        .height(32.dp)
                        .zIndex(5f),
                    selectedContentColor = colorResource(id = R.color.white),
                    unselectedContentColor = colorResource(id = R.color.black_3a3a3c),
                    content = { TabLabelContent(title)() }
                )
            }
        }
    }
}
