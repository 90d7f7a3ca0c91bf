/*
 * Draws one row of the top-viewed list. Index 0 first draws the header and a divider, then every
 * row draws its novel card, so the header scrolls with the first card.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.TopViewedNovelInfo
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer

class TopViewedItemContent(
    private val items: List<TopViewedNovelInfo>
) {
    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        // p2 must index into items, or this throws.
        val item = items[p2]
        // 1. Render Heading Only Once (Index 0)
        if (p2 == 0) {
            TopViewedNovelHeader()
            // The divider's 10dp bottom spacer separates the header from the first card.
            HorizontalDividerWithSpacer(
                color = colorResource(R.color.grey_e1e1e1),
                bottomSpacerHeight = 10.dp
            )
        }

        // 2. Render Item Card
        TopViewedNovelItem(item)
    }

}
