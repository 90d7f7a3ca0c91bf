/*
 * Holds follower and following counts as nullable strings defaulting to "0", plus both user lists,
 * which are required.
 */
package com.callazo.novel.data.model

data class FollowDataResp (
        var numberOfFollowers: String? = "0",
        var numberOfFollowings: String? = "0",
        var followingUserList: ArrayList<FollowingUserInfo>,
        var followerUserList: ArrayList<FollowerUserInfo>
)
