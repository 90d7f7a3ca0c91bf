/*
 * Shows the latest commenting result from the observed state as a toast each time this suspend
 * block runs. On status code "1000" it also clears the activity's input and hides the soft
 * keyboard.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.CoroutineScope

private class CommentingStateCollector(
    private val commentingState: State<BaseModel<*>?>,
    private val activity: NovelDetailsComposeActivity,
    private val keyboardController: SoftwareKeyboardController?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null value means there is no result yet, so nothing is shown.
        commentingState.value?.let {
            ToastUtils.showToast(it.message)
            if (it.statusCode == "1000") {
                activity.resetInput()
                keyboardController?.hide()
            }
        }
    }
}
