/*
 * Charts answer: each ChartResult is one ranked chart; a missing result field gives an empty list.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class ChartResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("result") val result: List<ChartResult> = emptyList(),
    @SerializedName("message") val errMsg: String? = null,
)
