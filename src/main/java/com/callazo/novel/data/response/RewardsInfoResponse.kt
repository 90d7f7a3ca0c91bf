package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A page of the user's rewards, the novels they came from and the total so far. */
data class RewardsInfoResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("nextPage") val isNextPage: Boolean = false,
    @SerializedName("totalRewards") val totalRewards: String = "0",
    @SerializedName("rewardsNovel") val rewardsNovel: List<NovelsItem>? = null,
    @SerializedName("rewards") val rewards: List<Reward>? = null,
    @SerializedName("message") val message: String? = null,
)
