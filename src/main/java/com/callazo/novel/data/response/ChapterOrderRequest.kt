/*
 * Reorder request body: the chapter positions, serialized under "chapters".
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class ChapterOrderRequest(
    @SerializedName("chapters") val chapters: List<ChapterPosition>,
)
