/*
 * Renders the details screen's horizontal pager and the floating action that follows its current
 * page. PagerContent draws one page for each index of tabsView, sized to fill the lazy list item's
 * parent. PagerFabContent reads the same pagerState to show a read button on page 0 and the
 * activity's comment button on page 2, with neither shown on any other page. Both buttons enter by
 * sliding in from the left while expanding and fading up from 0.3 alpha, and exit by sliding right
 * while shrinking and fading to 0.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.MutableState
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.NovelDetailsModel

@ExperimentalFoundationApi
class PagerContent(
    private val pagerState: PagerState,
    private val tabsView: List<@Composable () -> Unit>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The page index is used directly as an index into tabsView, so the pager state's page
        // count must not exceed tabsView.size.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillParentMaxSize()
        ) { currentPage ->
            tabsView[currentPage]()
        }
    }
}

/**
 * Floating button of the details screen, following the pager page.
 */
class PagerFabContent(
    private val pagerState: PagerState,
    private val density: androidx.compose.ui.unit.Density,
    private val activity: NovelDetailsComposeActivity,
    private val novelDetails: MutableState<NovelDetailsModel?>,
    private val chapterList: MutableState<ChapterListModel?>
) {

    @Composable
    operator fun invoke() {
        // The offset lambda receives the full width in pixels, reads that number as dp, converts
        // it and multiplies by 6, which starts the button far off screen. For example, 100 px at
        // density 2 gives -(6 × 200) = -1200 px.
        AnimatedVisibility(
            visible = pagerState.currentPage == 0,
            enter =
            slideInHorizontally(
                initialOffsetX = with(density) { { -(6 * it.dp.roundToPx()) } }) +
                    expandHorizontally(expandFrom = Alignment.CenterHorizontally) +
                    fadeIn(initialAlpha = 0.3f
                    ),
            exit =
            slideOutHorizontally(
                targetOffsetX = with(density) { { (6 * it.dp.roundToPx()) } }) +
                    shrinkHorizontally() +
                    fadeOut(targetAlpha = 0.0f
                    )
        ){ with(AnimatedReadButtonContent(activity, novelDetails, chapterList)) { invoke() } }
        // This uses the same transitions as the read button, so when the pager moves between pages
        // 0 and 2 one button leaves while the other arrives.
        AnimatedVisibility(
            visible = pagerState.currentPage == 2,
            enter =
            slideInHorizontally(
                initialOffsetX = with(density) { { -(6 * it.dp.roundToPx()) } }) +
                    expandHorizontally(expandFrom = Alignment.CenterHorizontally) +
                    fadeIn(initialAlpha = 0.3f
                    ),
            exit =
            slideOutHorizontally(
                targetOffsetX = with(density) { { (6 * it.dp.roundToPx()) } }) +
                    shrinkHorizontally() +
                    fadeOut(targetAlpha = 0.0f
                    )
        ){
            activity.CommentButton()
        }
    }
}
