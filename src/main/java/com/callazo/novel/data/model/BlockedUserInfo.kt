/*
 * Holds a blocked user's display name, encoded id and profile image, all nullable.
 */
package com.callazo.novel.data.model

data class BlockedUserInfo(
    var displayName: String? = null,
    var encodedId: String? = null,
    var profileImg: String? = null
)
