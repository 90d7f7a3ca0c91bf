/*
 * Reacts to the latest profile-update response. It does nothing while the response is null and
 * otherwise toasts the response message. On status "1000" it closes the dialog, applies the
 * selection, posts "refresh_profile" on the default EventBus, and reloads the profile.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class ProfileUpdateCoroutine(
    private val updateProfileResponseState: State<BaseModel<*>?>,
    private val activity: AccSettingsComposeActivity
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val state = updateProfileResponseState.value ?: return
        ToastUtils.showToast(state.message)
        // Any other status leaves the dialog open after the toast, so the user can retry.
        if (state.statusCode == "1000") {
            activity.dialogs.showDialog.value = false
            activity.updateBasedOnSelection()
            EventBus.getDefault().post("refresh_profile")
            activity.mViewModel.getProfile()
        }
    }
}
