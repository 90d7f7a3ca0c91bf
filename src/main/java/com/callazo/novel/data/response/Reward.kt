package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** One reward the user earned or spent: what for, how much, when. */
data class Reward(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("date") val date: String? = null,
)
