/*
 * Carries an author profile response: the user, lists of followed users, novels and collections
 * with their own count strings that default to "0", and three relationship flags.
 */
package com.callazo.novel.data.model

data class AuthorProfileDataResp(
    var user: LoginUserInfo,

    var numberOfFollowers: String? = "0",

    var numberOfFollowings: String? = "0",
    var followingUserList: ArrayList<FollowingUserInfo>,

    var numberOfNovels: String? = "0",
    var novelList: ArrayList<NovelInfo>,

    var numberOfCollections: String? = "0",
    var collectionList: ArrayList<NovelInfo>,
    var isFollowing:Boolean = false,
    var isBlocked:Boolean = false,
    var ownProfile:Boolean = false
)
