/*
 * The status of a writer action, with any failure text in errMsg.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class WriterActionResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
)
