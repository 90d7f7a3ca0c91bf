/*
 * Applies a chapter list result.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.prefs.UserPrefs
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.util.ToastUtils

fun handleChapterList(
    novelChaptersState: State<Any?>,
    chapterList: MutableState<ChapterListModel?>
) {
    (novelChaptersState.value as ChapterListModel?)?.let { model ->
        if (model.statusCode == "1000") {
            // On success it stores the list and writes the auto-unlock flag to preferences, using
            // false when the data is missing.
            chapterList.value = model
            UserPrefs.isAutoUnlock = model.data?.autoUnlock ?: false
        } else {
            // Any other status only shows the server message, and the last list stays as it was.
            ToastUtils.showToast(model.message)
        }
    }
}
