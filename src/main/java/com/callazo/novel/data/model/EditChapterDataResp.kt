/*
 * Wraps one ChapterInfo; @Parcelize generates its Parcel code and @Keep keeps the class through
 * code shrinking.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class EditChapterDataResp(
    var chapter : ChapterInfo
) : Parcelable
