/*
 * Holds a chapter's text, publication details and unlock price.
 */
package com.callazo.novel.data.model

/**
 * Every property has a default, so a no-argument instance works; isUnlock starts false, and coin
 * amounts are kept as strings.
 */
data class UnlockChapterInfo(
    var chapterName: String? = null,
    var data: String? = null,
    var authorThought: String? = null,
    var uuid: String? = null,
    var position: String? = null,
    var notifyStatus: String? = null,
    var created: String? = null,
    var updated: String? = null,
    var publishDate: String? = null,
    var publishStatus: String? = null,
    var version: String? = null,
    var isUnlock: Boolean = false,
    var unlockDiscount: String? = null,
    var unlockCoins: String? = null,
    var encodedId: String? = null,
    var preview: String? = null
)
