/*
 * Wallet page request; Gson writes the optional type filter under the key transaction_type.
 */
package com.callazo.novel.data.model

import com.google.gson.annotations.SerializedName

data class MyWalletRequest(
    var page : Int = 0,
    @SerializedName("transaction_type") var transactionType: String?=null
)
