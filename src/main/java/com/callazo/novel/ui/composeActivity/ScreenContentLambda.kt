/*
 * Builds the details screen body for a content slot that supplies padding values. A full-size grey
 * box first draws a top bar whose title follows the novel title held in the mutable state, then
 * the activity's NovelDetailsContent. The top bar and the content share one scroll behavior, so
 * they react to the same scrolling. The pager state is not read here and is only handed on.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.ui.common.OpacityTopBar
import androidx.compose.foundation.pager.PagerState

internal class ScreenContentLambda(
    private val novelDetails: MutableState<NovelDetailsModel?>,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val activity: NovelDetailsComposeActivity,
    private val pagerState: PagerState
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        colorResource(
                            id = R.color.grey_f0f0f3,
                        ),
                    ),
        ) {
            // Reading novelDetails.value during composition makes the title update when the state
            // is replaced. A null at any step gives an empty title.
            val title = novelDetails.value?.data?.novel?.title ?: ""
            // The more button only sets the activity's showBottomSheet flag to true and does not
            // open anything directly.
            OpacityTopBar(
                title = title,
                titleColor =
                    colorResource(
                        id = R.color.default_color,
                    ),
                navigationIconColor = Color.White,
                actionIconColor = Color.White,
                actionModifier =
                    Modifier
                        .size(50.dp)
                        .padding(6.dp),
                actionIcon =
                    painterResource(
                        id = R.drawable.ic_more_white,
                    ),
                onMoreClick = {
                    activity.showBottomSheet.value = true
                },
                scrollBehavior = scrollBehavior,
            )
            // Because it comes after the top bar inside the Box, this content is layered above the
            // bar. The padding, state holder, scroll behavior and pager state are passed through
            // as received.
            activity.NovelDetailsContent(paddingValues, novelDetails, scrollBehavior, pagerState)
        }
    }
}
