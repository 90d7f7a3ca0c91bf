/*
 * Fills a lazy list from a state holding the top-unlock novels. With at least one novel, it adds
 * one row per novel, and the first row also carries the header and divider. With a null or empty
 * list, it adds a single centered placeholder message instead. The state is read while the builder
 * runs, so each row's lambda keeps that snapshot of the list.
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
import com.callazo.novel.data.model.TopUnlockNovelInfo
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer

class TopUnlockNovelsListBuilder(
    private val topUnlockNovels: MutableState<List<TopUnlockNovelInfo>?>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        if (!topUnlockNovels.value.isNullOrEmpty()) {
            // value is read a second time after the check, so the non-null assertion holds only if
            // the state is not replaced between the two reads.
            val items = topUnlockNovels.value!!
            // count is items.size, so index always falls within items. For example, with 3 novels,
            // rows 0 to 2 are built and only row 0 gets the header. TopUnlockItemKey yields null
            // for every index, so all rows share one content type.
            lazyColumn.items(
                count = items.size,
                contentType = TopUnlockItemKey(items),
            ) { index ->
                val item = items[index]
                // 1. Render Heading Only Once (Index 0)
                if (index == 0) {
                    TopUnlockNovelHeader()
                    HorizontalDividerWithSpacer(
                        color = colorResource(R.color.grey_e1e1e1),
                        bottomSpacerHeight = 10.dp
                    )
                }

                // 2. Render Item Card
                TopUnlockNovelItem(item)
            }
        } else {
            // This branch covers both a null list and an empty one, and either way it produces
            // exactly one row.
            lazyColumn.item {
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
