package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** What an unlock cost and the wallet balance left after it. */
data class UnlockChapterResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("unlock_amount") val unlock_amount: Int = 0,
    @SerializedName("wallet_balance") val walletBalance: Int = 0,
    @SerializedName("message") val errMsg: String? = null,
)
