/*
 * Holds a page number, a user id and publish-status strings, defaulting to 0 and null.
 */
package com.callazo.novel.data.model

data class NovelRequest(
    var page: Int = 0,
    var userId: String? = null,
    var publishStatus: List<String>? = null,
)
