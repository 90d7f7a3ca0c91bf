/*
 * Composes the tab header over the details pager: a white TabRow whose selected tab follows the
 * pager's current page, whose indicator is drawn by TabPagerIndicator and whose tabs come from
 * TabRowContent. The same pager, list and scroll-behavior state is handed down, so a tab click can
 * move the list, app bar and pager together.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabRow
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import kotlinx.coroutines.CoroutineScope

internal class StickyTabHeaderContent(
    private val pagerState: PagerState,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) {
    @Composable
    operator fun invoke() {
        run {
            // Order matters: each label's position is the page index its tab selects and scrolls
            // to, so overview is page 0 and comments is page 2.
            val tabsName = listOf(
                stringResource(id = R.string.overview),
                stringResource(id = R.string.chapters),
                stringResource(id = R.string.comments)
            )
            // Read from the pager, so swiping to another page recomposes the row with the new tab
            // highlighted.
            val selectedIndex: Int = pagerState.currentPage
            val white = colorResource(id = R.color.white)
            TabRow(
                selectedTabIndex = selectedIndex,
                modifier = Modifier
                    .background(colorResource(id = R.color.white))
                    .fillMaxWidth()
                    .padding(16.dp),
                containerColor = white,
                contentColor = colorResource(id = R.color.default_color),
                indicator = { TabPagerIndicator(pagerState)(it) },
                divider = NovelDetailsComposableSingletons.lambda3,
                tabs = {
                    TabRowContent(
                        tabsName,
                        pagerState,
                        scrollBehavior,
                        coroutineScope,
                        listState
                    )()
                },
            )
        }
    }
}
