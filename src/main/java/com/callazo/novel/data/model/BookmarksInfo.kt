/*
 * Stores a bookmark's vertical and horizontal positions, its timestamps, and encoded ids for the
 * bookmark, user, chapter and title; every field is a nullable String defaulting to null.
 */
package com.callazo.novel.data.model

data class BookmarksInfo(
    var verticalBookmark: String? = null,
    var horizontalBookmark: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var encodedId: String? = null,
    var encodedUserId: String? = null,
    var encodedChapterId: String? = null,
    var encodedTitleId: String? = null
)
