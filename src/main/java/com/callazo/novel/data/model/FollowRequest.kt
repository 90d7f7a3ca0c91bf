/*
 * Holds a user id and page number; the page defaults to zero.
 */
package com.callazo.novel.data.model

data class FollowRequest(
        var userId: String? = null,
        var page: Int = 0
)
