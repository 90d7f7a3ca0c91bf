/*
 * Reacts to a reply response: any non-null response shows its message as a toast, and only a
 * "1000" response clears the input and hides the keyboard.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController

class ReplySubmitEffect(
    private val replyingState: State<BaseModel<*>?>,
    private val activity: NovelDetailsComposeActivity,
    private val keyboardController: SoftwareKeyboardController?
) {
    fun run() {
        // A null state means no response yet, so nothing is shown.
        replyingState.value?.let { response ->
            ToastUtils.showToast(response.message)
            // "1000" is the status code of a successful reply
            if (response.statusCode == "1000") {
                activity.resetInput()
                keyboardController?.hide()
            }
        }
    }
}
