package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to saving one field of a writer's novel. */
data class UpdateResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
