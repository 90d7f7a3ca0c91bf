/*
 * Genre list answer parsed by Gson; a missing genres field leaves an empty list.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("genres") val genres: ArrayList<Genre?> = ArrayList(),
    @SerializedName("message") val errMsg: String = "",
)
