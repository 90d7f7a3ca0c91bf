package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The user's subscriptions as the server knows them after a Play receipt was sent back. */
data class SubscriptionRestoreResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("response") val response: List<SubscriptionState>? = null,
    @SerializedName("message") val message: String? = null,
) {
    data class SubscriptionState(
        @SerializedName("productId") val productId: String? = null,
        @SerializedName("isExpired") val isExpired: Boolean = false,
    )
}
