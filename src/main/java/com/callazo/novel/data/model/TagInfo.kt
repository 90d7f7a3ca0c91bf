/*
 * A tag with optional totalUsage and encodedId strings, parcelable between Android components.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TagInfo(
    var tag: String,
    var totalUsage: String? = null,
    var encodedId: String? = null
) : Parcelable
