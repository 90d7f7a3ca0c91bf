/*
 * Carries a username, a password and its confirmation, all required non-null strings.
 */
package com.callazo.novel.data.model

class ForgotPassThirdRequest(
        var username: String,
        var password: String,
        var passwordConfirmation: String
)
