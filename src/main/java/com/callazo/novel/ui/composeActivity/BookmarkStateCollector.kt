/*
 * Copies a bookmark response into the activity only when its status code is "1000"; a null value
 * or any other code leaves the previous response in place.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import com.callazo.novel.data.model.BookmarksModel

fun collectBookmarkState(bookmarkState: State<Any?>, activity: NovelDetailsComposeActivity) {
    (bookmarkState.value as BookmarksModel?)?.let {
        if (it.statusCode == "1000") {
            activity.bookmarkResponse.value = it
        }
    }
}
