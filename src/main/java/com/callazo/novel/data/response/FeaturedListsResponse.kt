package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The featured page's lists ("dashboard"). */
data class FeaturedListsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("featured") val featuredList: ArrayList<FeaturedList>? = null,
    @SerializedName("message") val errMsg: String? = null,
)
