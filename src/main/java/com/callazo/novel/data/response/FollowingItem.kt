package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A user someone follows, as the old profile answer lists them. */
data class FollowingItem(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
)
