package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The user's own account fields, as the old API gives them back after a change. */
data class UserProfile(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("mobile_no") val mobileNo: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("about") val about: String? = null,
)
