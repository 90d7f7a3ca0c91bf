/*
 * Lays out reward entries in a lazy list as rows of up to four, each row followed by a 10 dp gap.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.RewardInfo

class RewardListBuilder(
    private val data: List<RewardInfo>,
    private val activity: SupportComposeActivity
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Groups rewards in fours, so 10 rewards give rows of 4, 4 and 2. A short last row is
        // still spread evenly across the full width. An empty list adds no items.
        val list = data.chunked(4)
        lazyListScope.itemsIndexed(list) { _, rewardRow ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                for (data in rewardRow) {
                    activity.GiftItem(data)
                }
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}
