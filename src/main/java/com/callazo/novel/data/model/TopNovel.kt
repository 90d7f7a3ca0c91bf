/*
 * A novel entry whose display fields are all optional strings, with totalHits and ratings kept as
 * text, parcelable and marked @Stable for Compose.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import androidx.compose.runtime.Stable
import kotlinx.parcelize.Parcelize

@Stable
@Parcelize
data class TopNovel(
    var title: String? = null,
    var totalHits: String? = null,
    var ratings: String? = null,
    var coverPage: String? = null,
    var encodedId: String? = null
) : Parcelable
