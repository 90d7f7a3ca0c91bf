/*
 * When the reward response has status code "1000", this works out how many pages of eight its
 * denominations fill. It then copies those denominations into the shared list that fillRewardPage
 * splits into pages.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.RewardInfo
import com.callazo.novel.data.model.RewardModel
import kotlin.jvm.internal.Ref

private suspend fun countRewardPages(
    rewardInfoList: State<RewardModel?>,
    pageNo: Ref.ObjectRef<MutableIntState>,
    dataList: Ref.ObjectRef<SnapshotStateList<RewardInfo>>
) {
    val responseModel = rewardInfoList.value
    if (responseModel?.statusCode == "1000") {
        // eight rewards per page
        pageNo.element.intValue =
            Math.ceil(
                (rewardInfoList.value?.data?.rewardDenominations?.size
                    ?.div(8.0) ?: 1.0)
            ).toInt()

        dataList.element.clear()
        dataList.element.addAll(
            rewardInfoList.value?.data?.rewardDenominations ?: ArrayList()
        )
    }
}
