/*
 * Carries vertical and horizontal bookmark positions for a chapter, each defaulting to zero.
 */
package com.callazo.novel.data.model

class UpdateBookmarksRequest(
    var chapterId: String? = null,
    var uuid: String? = null,
    var vertical_bookmark: Int = 0,
    var horizontal_bookmark: Int = 0
)
