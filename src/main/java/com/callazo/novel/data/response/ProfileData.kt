package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A user's public profile in the old API: counts, novels, collection and followings; walletAmount only for one's own. */
data class ProfileData(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("about") val about: String? = null,
    @SerializedName("novels") val novels: List<NovelsItem>? = null,
    @SerializedName("collections") val collections: List<NovelsItem>? = null,
    @SerializedName("followings") val followings: List<FollowingItem>? = null,
    @SerializedName("number_of_novels") val numberOfNovels: Int = 0,
    @SerializedName("number_of_followers") val numberOfFollowers: Int = 0,
    @SerializedName("number_of_followings") val numberOfFollowings: Int = 0,
    @SerializedName("number_of_collections") val numberOfCollections: Int = 0,
    @SerializedName("isSubscribed") val isSubscribed: Boolean = false,
    @SerializedName("isFollowing") val isFollowing: Boolean = false,
    @SerializedName("wallet_amount") val walletAmount: Int? = null,
)
