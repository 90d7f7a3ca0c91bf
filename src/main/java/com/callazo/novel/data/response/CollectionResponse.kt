package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** Whether the novel is in the user's collection, after asking ("iscollections") or adding ("collection"). */
data class CollectionResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("isInCollection") val isInCollection: Boolean = false,
    @SerializedName("message") val errMsg: String? = null,
)
