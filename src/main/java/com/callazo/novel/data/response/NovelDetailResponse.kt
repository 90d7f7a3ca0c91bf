package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The old API's answer to "details": the novel's page, or a message on failure. */
data class NovelDetailResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("novelDetail") val novelDetail: NovelDetailData? = null,
    @SerializedName("message") val errMsg: String? = null,
)
