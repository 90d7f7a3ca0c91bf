package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.callazo.novel.data.model.NovelDetailsDataResp

/**
 * Item content that passes the novel details and the shared scroll, list and pager states on to
 * NovelDescription.
 */
internal class NovelDescriptionItem(
    private val activity: NovelDetailsComposeActivity,
    private val novelOverall: NovelDetailsDataResp,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val listState: LazyListState,
    private val pagerState: PagerState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        it: LazyItemScope,
        params: Composer,
        changed: Int,
    ) {
        // When the changed flags match this pattern and the composer can skip, the whole group is
        // skipped and nothing below runs.
        if (changed and 0x51 == 0x10 && params.skipping) {
            params.skipToGroupEnd()
        } else {
            // Trace start and trace end use the same check, so they always stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1689038885,
                    changed,
                    -1,
                    "com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity.NovelDetailsContent.<anonymous>.<anonymous> (NovelDetailsComposeActivity.kt:874)"
                )
            }
            activity.NovelDescription(
                novelOverall,
                scrollBehavior,
                listState,
                pagerState,
                params,
                0x8000
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
