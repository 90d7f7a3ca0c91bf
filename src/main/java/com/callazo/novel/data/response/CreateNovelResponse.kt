package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to creating a novel: the new novel's id. */
data class CreateNovelResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("title_id") val titleId: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
