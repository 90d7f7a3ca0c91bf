/*
 * Fills a lazy list from a state holding the top-viewed novels. A non-empty list gives one row per
 * novel, and the first row draws the header and divider above its card. A null or empty list gives
 * one centered placeholder message instead. The list is taken from the state when the builder
 * runs, and each row's lambda reads from that snapshot.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.data.model.TopViewedNovelInfo
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer

class TopViewedNovelsListBuilder(
    private val topViewedNovels: MutableState<List<TopViewedNovelInfo>?>
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Check the state variable $topViewedNovels
        if (!topViewedNovels.value.isNullOrEmpty()) {

            // value is read again after the emptiness check, so the non-null assertion relies on
            // the state not being replaced between the two reads.
            val items = topViewedNovels.value!!
            // count is items.size, so every index passed to the row lambda is valid. For example,
            // 2 novels give rows 0 and 1, and only row 0 carries the header. TopViewedItemKey
            // gives null as the content type for every index.
            lazyColumn.items(
                count = items.size,
                contentType = TopViewedItemKey(items),
            ) { index ->
                val item = items[index]
                // 1. Render Heading Only Once (Index 0)
                if (index == 0) {
                    TopViewedNovelHeader()
                    HorizontalDividerWithSpacer(
                        color = colorResource(R.color.grey_e1e1e1),
                        bottomSpacerHeight = 10.dp
                    )
                }

                // 2. Render Item Card
                TopViewedNovelItem(item)
            }
        } else {
            // Provide some feedback when no data is available
            lazyColumn.item {
                // A null list and an empty list both reach this single message row.
                Text(
                    text = "You haven't proceeded with any novel yet.",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = colorResource(R.color.grey_8b8b8b)
                    )
                )
            }
        }
    }
}
