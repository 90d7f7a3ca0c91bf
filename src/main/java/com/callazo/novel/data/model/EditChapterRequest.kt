/*
 * Holds a chapter edit with id, name, body data, optional thought and publish date, and a
 * publish_status that defaults to "DF".
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class EditChapterRequest (
    var chapterId: String,
    var chapterName: String,
    var data: String,
    var authorThought: String? = null,
    var publish_date: String? = null,
    var publish_status: String = "DF"
)
