/*
 * Holds an optional prologue, content and footer, and is parcelable and marked @Stable so Compose
 * can skip recomposition.
 */
package com.callazo.novel.data.model

import android.os.Parcelable
import androidx.compose.runtime.Stable
import kotlinx.parcelize.Parcelize

@Stable
@Parcelize
data class TermsAndConditionInfo(
    var prologue: String? = null,
    var content: ContentInfo? = null,
    var footer: String? = null,
) : Parcelable
