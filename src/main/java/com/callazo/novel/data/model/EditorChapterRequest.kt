/*
 * Wraps one chapter id, and @Keep stops code shrinkers from removing or renaming the class.
 */
package com.callazo.novel.data.model

import androidx.annotation.Keep

@Keep
data class EditorChapterRequest (
    var chapterId: String
)
