/*
 * Holds two nullable unlock counts as strings; Parcelize generates the Parcelable code, so the
 * missing-CREATOR lint check is suppressed.
 */
package com.callazo.novel.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class TopUnlockNovelInfo(
    var uniqueUnlock: String? = null,
    var totalUnlock: String? = null
) : Parcelable
