/*
 * The user's order history: a status, the orders (empty by default) and a message.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class OrdersHistoryResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("orders") val orders: List<OrderHistoryItem> = emptyList(),
    @SerializedName("message") val message: String? = null,
)
