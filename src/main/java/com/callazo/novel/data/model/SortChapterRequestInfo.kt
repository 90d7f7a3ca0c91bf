/*
 * Gives one chapter's id and its position in the sort order; @Keep preserves its names.
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class SortChapterRequestInfo(
    var id: String,
    var position: Int
)
