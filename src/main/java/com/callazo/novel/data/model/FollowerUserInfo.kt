/*
 * Holds one follower's names, id, image and a following flag that defaults to false.
 */
package com.callazo.novel.data.model

data class FollowerUserInfo(
        var username: String? = null,
        var displayName: String? = null,
        var encodedId: String? = null,
        var profileImg: String? = null,
        var isFollowing: Boolean = false
)
