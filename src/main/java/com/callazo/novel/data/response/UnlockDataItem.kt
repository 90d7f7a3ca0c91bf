package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One day of a month in the unlock report: the date and the chapters of the novel unlocked that day. */
data class UnlockDataItem(
    @SerializedName("date") val date: String? = null,
    @SerializedName("unlocks") val unlocks: Int = 0,
)
