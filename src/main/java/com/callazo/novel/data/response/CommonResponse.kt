package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The old API's plain answer: a status ("SUCCESS", "ERROR"/"FAIL") and a message on failure. */
data class CommonResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
