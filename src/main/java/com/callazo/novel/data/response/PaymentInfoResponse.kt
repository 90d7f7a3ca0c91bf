/*
 * Status, message and the gateway's PaymentInfo, which defaults to an all-null PaymentInfo rather
 * than null.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class PaymentInfoResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("paymentInfo") val paymentInfo: PaymentInfo = PaymentInfo(),
    @SerializedName("message") val message: String? = null,
)
