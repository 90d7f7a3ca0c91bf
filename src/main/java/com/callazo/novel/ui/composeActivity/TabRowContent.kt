package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.callazo.novel.R
import kotlinx.coroutines.CoroutineScope

/**
 * Builds one Tab per title in list order, so tab i always selects pager page i.
 */
internal class TabRowContent(
    private val tabsName: List<String>,
    private val pagerState: PagerState,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        params: Composer,
        changed1: Int,
    ) {
        // Skips the whole group when the changed flags match and the composer can skip. The trace
        // calls are skipped with it.
        if (changed1 and 0xb == 2 && params.skipping) {
            params.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    765283958,
                    changed1,
                    -1,
                    "com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity.NovelDetailsContent.<anonymous>.<anonymous>.<anonymous> (NovelDetailsComposeActivity.kt:907)"
                )
            }
            for ((i, title) in tabsName.withIndex()) {
                // Selection is recomputed from currentPage on every composition. Each click action
                // keeps its own index i.
                Tab(
                    pagerState.currentPage == i,
                    TabClickAction(
                        scrollBehavior,
                        coroutineScope,
                        listState,
                        pagerState,
                        i
                    ),
                    modifier = Modifier
                        .height(32.dp)
                        .zIndex(5f),
                    false,
                    colorResource(id = R.color.white),
                    colorResource(id = R.color.black_3a3a3c),
                    null,
                    content = TabLabelContent(title),
                    params,
                    12583296,
                    72
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
