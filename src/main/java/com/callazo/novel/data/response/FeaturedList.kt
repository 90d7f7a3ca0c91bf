package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One list of the featured page, with its novels. */
data class FeaturedList(
    @SerializedName("list_id") val listId: String? = null,
    @SerializedName("list_name") val listName: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("novels") val novels: ArrayList<NovelsItem> = ArrayList(),
)
