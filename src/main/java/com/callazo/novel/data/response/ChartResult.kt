package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One chart: the novels ranked in it. */
data class ChartResult(
    @SerializedName("category") val category: String? = null,
    @SerializedName("novels") val novelsList: ArrayList<NovelsItem> = ArrayList(),
)
