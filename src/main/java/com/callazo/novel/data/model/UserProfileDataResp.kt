/*
 * Bundles a user with their follower, following, novel and collection lists, plus each count.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

/**
 * Counts are strings defaulting to "0" and are separate from the lists, which stay non-null.
 */
data class UserProfileDataResp (
    var user: LoginUserInfo,
    var numberOfFollowers: String? = "0",
    var numberOfFollowings: String? = "0",
    var followingUserList: ArrayList<FollowingUserInfo>,
    var numberOfNovels: String?  = "0",
    var novelList: ArrayList<NovelInfo>,
    var numberOfCollections: String? = "0",
    var collectionList: ArrayList<NovelInfo>
)
