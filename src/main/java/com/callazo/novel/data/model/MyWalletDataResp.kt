/*
 * Paged wallet result: balance, history and bonus expiry text, each defaulting to null.
 */
package com.callazo.novel.data.model

data class MyWalletDataResp(
    var currentPage: String? = null,
    var walletBalance: String? = null,
    var history: List<TransactionHistory>? = null,
    var bonusExpiryDesc: String? =  null
)
