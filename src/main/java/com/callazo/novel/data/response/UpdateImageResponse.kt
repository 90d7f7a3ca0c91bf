package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The answer to a cover upload: the cover's address. */
data class UpdateImageResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("cover_image") val coverImage: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
