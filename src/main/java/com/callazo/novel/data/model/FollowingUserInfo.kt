/*
 * Holds a followed user's names, id and image, each nullable and null by default.
 */
package com.callazo.novel.data.model

data class FollowingUserInfo(
        var username: String? = null,
        var displayName: String? = null,
        var encodedId: String? = null,
        var profileImg: String? = null
)
