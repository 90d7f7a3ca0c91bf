package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A novel's chapters with its cover and title, from the old API's "chapters" method. */
data class ChaptersResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("title_image") val title_image: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("chapters") val chapters: List<ChapterInfo> = emptyList(),
    @SerializedName("message") val errMsg: String? = null,
)
