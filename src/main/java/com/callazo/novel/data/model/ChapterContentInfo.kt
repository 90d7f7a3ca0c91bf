/*
 * Describes one chapter's text, author note, identifiers, and publishing and unlock state.
 */
package com.callazo.novel.data.model

/**
 * Numeric-looking values such as position and unlockCoins are Strings, and only updated and
 * isUnlock are non-null Booleans defaulting to false.
 */
data class ChapterContentInfo(
    var chapterName: String? = null,
    var data: String? = null,
    var authorThought: String? = null,
    var uuid: String? = null,
    var position: String? = null,
    var notifyStatus: String? = null,
    var created: String? = null,
    var updated: Boolean = false,
    var publishDate: String? = null,
    var publishStatus: String? = null,
    var version: String? = null,
    var isUnlock: Boolean = false,
    var unlockDiscount: String? = null,
    var unlockCoins: String? = null,
    var encodedId: String? = null,
    var preview: String? = null,
)
