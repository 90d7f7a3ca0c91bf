/*
 * Acts on a draft-update response. A null value does nothing.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Activity
import androidx.compose.runtime.State
import com.callazo.novel.data.model.NovelUpdateModel
import com.callazo.novel.util.ToastUtils
import org.greenrobot.eventbus.EventBus

suspend fun UpdateDraftResultEffect(createNovelResponse: State<NovelUpdateModel?>, activity: Activity) {
    createNovelResponse.value?.run {
        // Only status "1000" posts the "update_draft" event and finishes the activity. Any other
        // status shows the response message as a toast.
        if (statusCode == "1000") {
            EventBus.getDefault().post("update_draft")
            activity.finish()
        } else {
            ToastUtils.showToast(message)
        }
    }
}
