package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to crediting a Play purchase of coins: the coins added, the new balance and the price paid. */
data class TopUpResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("topup_amount") val topUp: String? = null,
    @SerializedName("wallet_amount") val walletAmount: Int = 0,
    @SerializedName("recharge_value") val rechargeValue: Double = 0.0,
    @SerializedName("message") val errMsg: String? = null,
)
