/*
 * Holds a login result: nullable current and old access tokens plus required user info.
 */
package com.callazo.novel.data.model

data class LoginDataResp(
    var accessToken: String? = null,
    var oldAccessToken: String? = null,
    var user: LoginUserInfo,
)
