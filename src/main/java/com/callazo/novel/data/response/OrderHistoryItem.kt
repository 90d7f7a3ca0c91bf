package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A printed-book order: when it was placed, what it cost and the books in it. */
data class OrderHistoryItem(
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("refNo") val refNo: String? = null,
    @SerializedName("orderDate") val orderDate: String? = null,
    @SerializedName("totalAmount") val totalAmount: Double = 0.0,
    @SerializedName("orderStatus") val orderStatus: String? = null,
    @SerializedName("books") val books: List<PrintedBook> = emptyList(),
)
