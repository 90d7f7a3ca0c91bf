/*
 * Gson reads the linked accounts from a nested object at linkedAccData.linkedAccounts.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The old API's "getlinkedaccs" answer. */
data class LinkedAccountsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("linkedAccData") val linkedAccData: LinkedAccData = LinkedAccData(),
) {
    /**
     * Both this wrapper and its list default to empty values rather than null.
     */
    data class LinkedAccData(@SerializedName("linkedAccounts") val linkedAccounts: List<LinkedAccount> = emptyList())
}
