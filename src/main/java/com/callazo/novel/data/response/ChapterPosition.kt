package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** Where a chapter now stands in the writer's order, from 0. */
data class ChapterPosition(
    @SerializedName("chapter_id") val chapterId: String,
    @SerializedName("position") val position: Int,
)
