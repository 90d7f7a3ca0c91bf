package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to a profile change: the profile as saved. */
data class ProfileUpdateResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("profile") val profile: UserProfile? = null,
    @SerializedName("message") val errMsg: String? = null,
)
