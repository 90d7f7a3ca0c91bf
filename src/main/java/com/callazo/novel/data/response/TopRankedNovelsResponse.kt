/*
 * Ranked novels arrive under the JSON key "novels" and are read into topNovels, which defaults to
 * an empty list.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class TopRankedNovelsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("novels") val topNovels: ArrayList<NovelsItem> = ArrayList(),
    @SerializedName("message") val message: String? = null,
)
