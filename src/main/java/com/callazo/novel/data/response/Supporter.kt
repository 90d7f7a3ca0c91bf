package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A reader in a novel's supporters ranking, with the total coins they gave. */
data class Supporter(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("userImg") val userImg: String? = null,
    @SerializedName("total") val total: String = "0",
)
