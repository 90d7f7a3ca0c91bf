/*
 * Plain holder for a user's account fields, with no defaults, so every argument must be passed,
 * including a non-null wallet.
 */
package com.callazo.novel.data.model

data class UserInformation (
    var username: String?,
    var email: String?,
    var userType: String?,
    var displayName: String?,
    var encodedId: String?,
    var wallet: WalletInformation,
    var profileImg: String?,
    var isSubscribed: Boolean
)
