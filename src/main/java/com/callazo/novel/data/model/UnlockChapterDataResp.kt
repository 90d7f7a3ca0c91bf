/*
 * Pairs a chapter with unlock and success flags, both false by default, and optional wallet data.
 */
package com.callazo.novel.data.model

data class UnlockChapterDataResp(
    var chapter: UnlockChapterInfo,
    var unlockSuccess: Boolean = false,
    var isSuccess: Boolean = false,
    var wallet: WalletInformation? = null
)
