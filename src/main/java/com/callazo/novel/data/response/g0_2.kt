package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The featured page's lists ("dashboard"). */
data class g0_2(
    @SerializedName("status") val status: String? = null,
    @SerializedName("featured") val featuredList: ArrayList<f0_2>? = null,
    @SerializedName("message") val errMsg: String? = null,
)
