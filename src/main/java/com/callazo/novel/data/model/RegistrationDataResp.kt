/*
 * Pairs required user information with an optional old access token and an optional new one.
 */
package com.callazo.novel.data.model

data class RegistrationDataResp(
    var user: UserInformation,
    var oldAccessToken: String? = null,
    var accessToken: String? = null
)
