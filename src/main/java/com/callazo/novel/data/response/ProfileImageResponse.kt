package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to a profile picture upload: the picture's address. */
data class ProfileImageResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
