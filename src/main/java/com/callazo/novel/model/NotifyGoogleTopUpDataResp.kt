/*
 * Response model pairing a top-up success flag with the resulting wallet.
 */
package com.callazo.novel.model

import androidx.annotation.Keep
import com.callazo.novel.data.model.WalletInformation

@Keep
data class NotifyGoogleTopUpDataResp(
    var isSuccess: Boolean = false,
    val wallet: WalletInformation
)
