/*
 * Request body for creating a chapter; publishStatus is "DF" unless the caller passes another
 * value.
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class CreateChapterRequest(
    var titleId : String,
    var chapterName : String,
    var data : String,
    var authorThought : String? = null,
    var publishDate : String? = null ,
    var publishStatus : String = "DF"
)
