package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A novel's top supporters, and the asking user's own entry. */
data class SupportersResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("supporters") val supporters: List<Supporter>? = null,
    @SerializedName("userHistory") val userHistory: Supporter? = null,
    @SerializedName("message") val message: String? = null,
)
