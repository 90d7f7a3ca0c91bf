/*
 * Collects registration input: password and confirmation, username, email, question id and answer,
 * and device identifiers, each of which may be null.
 */
package com.callazo.novel.data.model

class RegistrationRequest(
    var password: String? = null,
    var passwordConfirmation: String? = null,
    var username: String? = null,
    var email: String? = null,
    var questionId: String? = null,
    var answer: String? = null,
    var deviceId: String? = null,
    var deviceToken: String? = null
)
