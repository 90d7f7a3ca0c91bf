/*
 * Request body naming a title; @Keep retains the class under code shrinking.
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class NewChapterRequest(
    var titleId: String
)
