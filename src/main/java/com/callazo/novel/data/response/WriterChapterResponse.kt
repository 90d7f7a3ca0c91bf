package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A writer's chapter in the old API: its id once saved, and its name and text when fetched for editing. */
data class WriterChapterResponse(
    @SerializedName("chapter_id") val chapterId: String? = null,
    @SerializedName("chapter_name") val chapterName: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
