package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The old API's answer about a chapter's author thought (read or saved) or its publishing schedule. */
data class AuthorThoughtResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("author_thought") val authorThought: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
