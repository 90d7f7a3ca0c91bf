/*
 * Draws the tab row's selection indicator as a rounded block in the default color, moved to the
 * position of the pager's current page. It sits under the labels, which TabRowContent raises with
 * zIndex.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R

internal class TabPagerIndicator(private val pagerState: PagerState) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {

        // Skips drawing when the page has no measured tab, for example page 3 with three
        // positions, which avoids an index error.
        if (pagerState.currentPage < tabPositions.size)
            Box(
                modifier = with(TabRowDefaults) {
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                }
                    .height(32.dp)
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.default_color),
                        RoundedCornerShape(6.dp)
                    )

            )
    }
}
