package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** verifyCode is 1 once the user's email address is verified. */
data class VerifyEmailResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("verifyCode") val verifyCode: Int = 0,
    @SerializedName("message") val errMsg: String? = null,
)
