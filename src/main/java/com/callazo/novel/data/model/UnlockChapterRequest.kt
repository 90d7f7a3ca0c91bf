/*
 * Wraps the chapter id for an unlock request; it is required and non-null.
 */
package com.callazo.novel.data.model

data class UnlockChapterRequest(
    var chapterId : String
)
