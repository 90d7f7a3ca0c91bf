/*
 * Support-author result: two required flags, optional GIF URL and wallet information.
 */
package com.callazo.novel.data.model

data class SupportAuthorDataResp(
    var transferSuccess: Boolean,
    var isSuccess: Boolean,
    var gifUrl: String? = null,
    var wallet: WalletInformation? = null,

    )
