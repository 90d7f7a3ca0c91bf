/*
 * Carries profile fields to update; each is nullable and defaults to null.
 */
package com.callazo.novel.data.model

/**
 * Not a data class, so no equals or copy is generated.
 */
class UpdateProfileRequest(
    var email: String? = null,
    var mobileNo: String? = null,
    var userPassword: String? = null,
    var password: String? = null,
    var passwordConfirmation: String? = null,
    var displayName: String? = null,
    var gender: String? = null,
    var birthday: String? = null,
    var about: String? = null
)
