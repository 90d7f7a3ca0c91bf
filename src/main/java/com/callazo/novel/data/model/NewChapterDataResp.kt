/*
 * Parcelable new-chapter result: the chapter must be given, and autoUnlock defaults to false.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewChapterDataResp(
    var chapter: NewChapterInfo,
    var autoUnlock: Boolean = false
): Parcelable
