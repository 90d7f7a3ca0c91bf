package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A Google ("G") or Facebook ("F") account linked to the user; username is the account's id there. */
data class LinkedAccount(
    @SerializedName("acc_type") val accType: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("username") val username: String? = null,
)
