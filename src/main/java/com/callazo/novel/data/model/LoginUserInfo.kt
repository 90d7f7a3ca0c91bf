/*
 * Holds one user's profile as a mutable data class, so equals, hashCode, copy and toString are
 * built from every listed field.
 */
package com.callazo.novel.data.model

/**
 * Only emailVerified, wallet and isSubscribed have no default, so each construction must supply
 * those three; every other field starts as null.
 */
data class LoginUserInfo(
    var userType: String? = null,
    var username: String? = null,
    var displayName: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var birthday: String? = null,
    var email: String? = null,
    var mobileNo: String? = null,
    var msisdn: String? = null,
    var gender: String? = null,
    var emailVerified: Boolean,
    var language: String? = null,
    var country: String? = null,
    var about: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var encodedId: String? = null,
    var wallet: WalletInformation,
    var profileImg: String? = null,
    var isSubscribed: Boolean
)
