package com.callazo.novel.data.response

/** What the payment gateway needs to take a payment for an order. */
data class PaymentInfo(
    val merchantCode: String? = null,
    val paymentId: String? = null,
    val currency: String? = null,
    val refNo: String? = null,
    val amount: String? = null,
    val prodDesc: String? = null,
    val userName: String? = null,
    val userEmail: String? = null,
    val remark: String? = null,
    val lang: String? = null,
    val backendURL: String? = null,
)
