package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The old API's "getuserprofile" answer; isBlocked tells whether the viewer has blocked this user. */
data class ProfileResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("profile") val profile: ProfileData? = null,
    @SerializedName("isBlocked") val isBlocked: Boolean = false,
    @SerializedName("message") val errMsg: String? = null,
    @SerializedName("code") val errCode: String? = null,
)
