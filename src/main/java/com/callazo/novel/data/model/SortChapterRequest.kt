/*
 * Wraps chapter entries sent together as one sort request; @Keep stops shrinking from removing or
 * renaming it.
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class SortChapterRequest(
    var chapters: List<SortChapterRequestInfo>
)
