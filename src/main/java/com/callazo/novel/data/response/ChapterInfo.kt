package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A chapter in the old API's list; a chapter with is_unlock must be bought unless unlock_success. */
data class ChapterInfo(
    @SerializedName("uuid") val chapterId: String = "",
    @SerializedName("chapterName") val chapterName: String? = null,
    @SerializedName("is_unlock") val is_unlock: Boolean = false,
    @SerializedName("unlock_success") val unlock_success: Boolean = false,
    @SerializedName("unlock_price") val unlock_price: String = "0",
    @SerializedName("unlock_discount") val unlock_discount: String = "0",
)
