/*
 * Holds one comment's fields, with every property defaulted so it can be built empty and passed
 * between Android components as a Parcel.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads only the constructor properties, so adding a field outside the
 * constructor leaves it out of the Parcel.
 */
@Parcelize
data class UserComment (
    var encodedId: String?  = null,
    var content: String?  = null,
    var created: String?  = null,
    var numberOfReplies: String?  = null,
    var profileImg: String?  = null,
    var username: String?  = null,
    var anonymous: Boolean  = false,
    var isSubscribed: Boolean  = false
) : Parcelable
