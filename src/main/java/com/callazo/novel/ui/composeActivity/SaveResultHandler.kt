/*
 * Suspend block that handles an edit-novel save response. On status "1000" it applies the saved
 * value locally, choosing the field by the activity's type, then posts EventBus strings so other
 * screens refresh. Any other result shows the response message as a toast. The title, description
 * and cover states come from the caller, while the input text and selected ids are read from the
 * activity when the response arrives, so they must still hold the submitted values.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class SaveResultHandler(
    private val editNovelResponseDelegate : State<Any?>,
    private val activity:EditNovelComposeActivity,
    private val titleTxt: MutableState<String?>,
    private val descriptionTxt: MutableState<String?>,
    private val coverPage: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val editResponse = editNovelResponseDelegate.value as BaseModel<*>?
        if (editResponse?.statusCode == "1000") {
            // Types 0–6 update one field and keep the screen open, skipping the local edit
            // silently when novelInfo is null. Types 7–9 close the activity, with 7 and 8 also
            // posting a move to the draft or publish list. A type not listed here does nothing.
            when(activity.type.intValue){
                0 -> {
                    activity.novelInfo?.value?.title = activity.inputField.value
                    titleTxt.value = activity.inputField.value
                    EventBus.getDefault().post("update_draft")
                }
                1 -> {
                    activity.novelInfo?.value?.description = activity.inputField.value
                    descriptionTxt.value = activity.inputField.value
                    EventBus.getDefault().post("update_draft")
                }
                2 -> {
                    coverPage.value = null
                    EventBus.getDefault().post("update_draft")
                }
                3 -> {
                    EventBus.getDefault().post("update_draft")
                }
                4 -> {
                    activity.novelInfo?.value?.genreId = activity.selectedGenreId.value
                    EventBus.getDefault().post("update_draft")
                }
                5 -> {
                    activity.novelInfo?.value?.language = activity.selectedLangId.value
                    EventBus.getDefault().post("update_draft")
                }
                6 -> {
                    activity.novelInfo?.value?.status = activity.selectedStatusId.value
                    EventBus.getDefault().post("update_draft")
                }
                7 -> {
                    activity.finish()
                    EventBus.getDefault().post("move_to_draft")
                    EventBus.getDefault().post("update_draft")
                }
                8 ->{
                    activity.finish()
                    EventBus.getDefault().post("move_to_publish")
                    EventBus.getDefault().post("update_draft")
                }
                9->{
                    activity.finish()
                    EventBus.getDefault().post("update_draft")
                }
            }
        }else{
            // A null response also lands here, passing a null message.
            ToastUtils.showToast(editResponse?.message)
        }
    }
}
