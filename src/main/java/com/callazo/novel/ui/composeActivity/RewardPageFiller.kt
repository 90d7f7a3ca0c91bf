/*
 * Rebuilds the pager's page list from the count and list set by countRewardPages. More than one
 * page gives chunks of eight, and exactly one page gives a single chunk holding everything.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.RewardInfo
import kotlin.jvm.internal.Ref

private suspend fun fillRewardPage(
    rewardItem: SnapshotStateList<List<RewardInfo>>,
    pageNo: Ref.ObjectRef<MutableIntState>,
    dataList: Ref.ObjectRef<SnapshotStateList<RewardInfo>>
) {
    rewardItem.clear()
    if (pageNo.element.intValue > 1) {
        rewardItem.addAll(dataList.element.chunked(8))
    } else {
        if (pageNo.element.intValue == 1) {
            if (dataList.element.size != 0) rewardItem.addAll(
                dataList.element
                    .chunked(dataList.element.size)
            )
        } else {
            // A count of zero gives one chunk per item, which adds nothing when the list is empty.
            rewardItem.addAll(dataList.element.chunked(1))
        }
    }
}
