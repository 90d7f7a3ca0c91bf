package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A novel's monthly unlock report ("statgetmonthlyunlocks"): one entry a day, the month's and all-time totals. */
data class ChapterUnlockReport(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val errMsg: String? = null,
    @SerializedName("unlockData") val unlockData: List<UnlockDataItem> = emptyList(),
    @SerializedName("totalUnlocksMonth") val totalUnlocksMonth: Int = 0,
    @SerializedName("totalUnlocksAllTime") val totalUnlocksAllTime: Int = 0,
    @SerializedName("dateRange") val dateRange: String = "",
    @SerializedName("firstDateUnlock") val firstDateUnlock: String = "",
)
