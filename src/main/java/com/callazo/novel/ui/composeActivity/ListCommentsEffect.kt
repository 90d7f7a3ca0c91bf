/*
 * Requests one page of chapter comments through the activity's view model, using the activity's
 * current page counter.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.ChapterCommentsRequest

fun ListCommentsEffect(activity: ChapterCommentsComposeActivity) {
    activity.getMViewModel().listChapterComment(
        ChapterCommentsRequest(
            chapterId = activity.novelId ?: "", page =
            activity.page.intValue
        ), loading = activity.page.intValue == 0)

}
