/*
 * Wraps the activity's NovelDescription composable in a class whose LazyItemScope extension invoke
 * can serve as lazy list item content. It forwards the novel details, app bar scroll behavior,
 * list state and pager state it was built with.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.NovelDetailsDataResp

internal class NovelDescriptionItem(
    private val activity: NovelDetailsComposeActivity,
    private val novelOverall: NovelDetailsDataResp,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val listState: LazyListState,
    private val pagerState: PagerState,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        run {
            activity.NovelDescription(
                novelOverall,
                scrollBehavior,
                listState,
                pagerState,
            )
        }
    }
}
