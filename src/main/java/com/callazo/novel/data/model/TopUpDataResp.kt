/*
 * Top-up response: a mutable denomination list, read-only terms and voucher lists, and an optional
 * sessionId.
 */
package com.callazo.novel.data.model

data class TopUpDataResp(
    var denominationList: MutableList<TopUpInfo>,
    var termsConditions: List<String>,
    var vouchers: List<Voucher>,
    var sessionId: String? = null
)
