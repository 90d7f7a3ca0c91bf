/*
 * Holds one user's profile, contact, device, wallet, subscription and cosmetic details as a single
 * value object. Every field has a default, so it can be built from any subset of values.
 */
package com.callazo.novel.data.model

/**
 * Unset text fields stay null, while the two flags default to false.
 */
data class MasterDataUserInfo(
    val userType: String? = null,
    val username: String? = null,
    val displayName: String? = null,
    val telegramId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val birthday: String? = null,
    val email: String? = null,
    val mobileNo: String? = null,
    val gender: String? = null,
    val emailVerified: Boolean = false,
    val language: String? = null,
    val platform: String? = null,
    val osVersion: String? = null,
    val country: String? = null,
    val about: String? = null,
    val encodedId: String? = null,
    val wallet: WalletInformation? = null,
    val profileImg: String? = null,
    val isSubscribed: Boolean = false,
    val points: String? = null,
    val cosmetic: List<CosmeticInfo>? = null
)
