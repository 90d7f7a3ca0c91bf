/*
 * Wallet amounts and bonus expiry as nullable strings, plus a required integer total balance.
 */
package com.callazo.novel.data.model

data class WalletInformation (
    var coin: String?=null,
    var rewards: String?=null,
    var bonus: String?=null,
    var bonusExpiryDate:String?=null,
    var totalWalletBalance: Int
)
