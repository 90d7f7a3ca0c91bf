/*
 * Wraps one required, mutable chapterId String with no default.
 */
package com.callazo.novel.data.model

data class ChapterContentRequest(
    var chapterId: String
)
