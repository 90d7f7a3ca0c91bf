/*
 * One supporter entry; fields default to null, except uuid, which is a fresh random UUID per
 * instance.
 */
package com.callazo.novel.data.model

import java.util.UUID

data class TopSupporters(
    var encodedId: String? = null,
    var username: String? = null,
    var totalAmount: String? = null,
    var profileImg: String? = null,
    var uuid: String = UUID.randomUUID().toString()
)
