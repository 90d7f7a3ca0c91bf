package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One block of comments; nextLoad says whether another block follows. */
data class CommentsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("nextload") val nextLoad: Boolean = false,
    @SerializedName("comments") val comments: List<Comment> = emptyList(),
)
