/*
 * Holds a parsed response whose novel list, status and error fields are all nullable, each
 * defaulting to null when absent.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class LegacyApiResponse(
    @SerializedName("collections", alternate = ["bookmarks"]) val novelsList: ArrayList<NovelsItem>? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
    @SerializedName("code") val errCode: String? = null,
) {
    override fun toString(): String {
        return "CollectionsResponse(novelsList=$novelsList, status=$status, errMsg=$errMsg, errCode=$errCode)"
    }
}
