package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A category of novels. */
data class Genre(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
)
