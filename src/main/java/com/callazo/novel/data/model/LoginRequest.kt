/*
 * Holds a login request with username, password and deviceToken, none of them nullable.
 */
package com.callazo.novel.data.model

class LoginRequest(
    var username: String,
    var password: String,
    var deviceToken: String,
)
