package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A chapter in the writer's own list, drafts included. */
data class ChapterItem(
    @SerializedName("chapter_id") val chapterId: String = "",
    @SerializedName("chapter_name") val chapterName: String? = null,
    @SerializedName("publish_status") val publishStatus: String? = null,
)
