/*
 * A writer novel's chapters, read from "chapters" into chaptersList (empty by default), with
 * status and errMsg.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class WriterChaptersResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("chapters") val chaptersList: ArrayList<ChapterItem> = ArrayList(),
    @SerializedName("message") val errMsg: String? = null,
)
