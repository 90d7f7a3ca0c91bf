/*
 * Claim result with two success flags, both false by default, and an optional wallet that is null
 * when absent.
 */
package com.callazo.novel.data.model

data class ClaimDataResp(
    var claimSuccess:Boolean =false,
    var isSuccess:Boolean =false,
    var wallet:WalletInformation? =null
)
