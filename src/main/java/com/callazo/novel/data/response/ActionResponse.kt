package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to following or blocking a user. */
data class ActionResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
    @SerializedName("code") val errCode: String? = null,
)
