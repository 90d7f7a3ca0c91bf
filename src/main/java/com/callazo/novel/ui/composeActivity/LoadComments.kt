/*
 * Merges a comments response into the Compose list: page 0 replaces the list, later pages append,
 * and any other status code shows the response message as a toast.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.Comments
import com.callazo.novel.data.model.CommentsModel
import com.callazo.novel.util.ToastUtils

 fun LoadComments(commentsState: State<CommentsModel?>,activity:ChapterCommentsComposeActivity,commentList:SnapshotStateList<Comments>){
    // A null state value means no response yet, so the list is left unchanged.
    commentsState.value?.let {
        if (it.statusCode == "1000") {
            if (activity.page.intValue == 0) {
                // Clearing only on page 0 lets a refresh drop old items while later pages keep
                // them.
                commentList.clear()
            }
            val chapters = it.data?.comments
            // Missing data or comments adds nothing instead of failing.
            commentList.addAll(chapters ?: ArrayList())
        } else {
            ToastUtils.showToast(it.message)
        }
    }
}
