/*
 * Claim request body whose dealId Gson writes under the JSON key deal_id.
 */
package com.callazo.novel.data.model

import com.google.gson.annotations.SerializedName

data class ClaimRequest (
    @SerializedName("deal_id") val dealId: String
)
