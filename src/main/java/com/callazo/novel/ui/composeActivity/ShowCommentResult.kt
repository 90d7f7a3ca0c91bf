/*
 * Reports the result of posting a comment: the message is always toasted, and status code "1000"
 * also refreshes the page.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils

fun ShowCommentResult(commentingState: State<BaseModel<*>?>,activity:ChapterCommentsComposeActivity){
    // A null value means no result yet, so nothing is shown.
    commentingState.value?.let {
        ToastUtils.showToast(it.message)
        if (it.statusCode == "1000") {
            activity.refreshPage()
        }
    }
}
