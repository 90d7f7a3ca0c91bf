package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One block of search results; nextLoad says whether another block follows. */
data class SearchResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("nextload") val nextLoad: Boolean = false,
    @SerializedName("novels") val novelsList: ArrayList<NovelsItem>? = null,
    @SerializedName("message") val errMsg: String? = null,
)
