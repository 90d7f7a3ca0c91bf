/*
 * Holds a user, old and new access tokens, and a firstTimeLogin flag that defaults to false.
 */
package com.callazo.novel.data.model

data class ThirdPartyDataResp(
    var user: UserInformation? = null,
    var oldAccessToken: String? = null,
    var accessToken: String? = null,
    var firstTimeLogin: Boolean = false
)
