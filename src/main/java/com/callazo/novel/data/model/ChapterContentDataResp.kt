/*
 * Bundles a chapter with its neighbouring chapters, unlock details, author and subscription flag.
 */
package com.callazo.novel.data.model

/**
 * Only authorInfo lacks a default, so every construction must supply it.
 */
data class ChapterContentDataResp(
    var chapter: ChapterContentInfo? = null,
    var previousChapter: ChapterContentInfo? = null,
    var nextChapter: ChapterContentInfo? = null,
    var chapterUnlockInfo: ChapterUnlockInfo? = null,
    var authorInfo: AuthorInfo,
    var isSubscriber: Boolean = false,
    var totalChaptersCount: String = "0"
)
