/*
 * Handles a support-author response, always toasting the server message first. On status "1000"
 * with a successful result, it updates the wallet, posts the donation as a comment, notifies
 * profile listeners through EventBus and starts the animation, writing state owned by
 * SupportComposeActivity.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callazo.novel.R
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.SupportAuthorModel
import com.callazo.novel.util.ToastUtils
import app.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

internal suspend fun handleSupportResult(
    supportAuthor: State<SupportAuthorModel?>,
    context: Context,
    activity: SupportComposeActivity,
    unlock: MutableState<Boolean>,
    informationInput: MutableState<String>
) {
    val supportAuthorModel = supportAuthor.value
    ToastUtils.showToast(supportAuthorModel?.message)
    if(supportAuthorModel?.statusCode == "1000" && supportAuthorModel!=null) {
        val authorDataResp = supportAuthorModel.data
        if (authorDataResp?.isSuccess == true) {
            // The anonymous switch or an empty message gives only the donated-amount text;
            // otherwise the message is appended, so amount 50 with "Thanks" gives the formatted
            // text plus " - Thanks".
            val finalStr =  if(unlock.value || informationInput.value.isNullOrEmpty()) {
                context.getString(R.string.donated_ncoins,activity.selectedAmt.value)
            } else {
                context.getString(R.string.donated_ncoins,activity.selectedAmt.value)+ " - "+informationInput.value
            }

            // A missing balance is stored as 0 in both the activity state and UserPrefs.
            activity.walletAmt.intValue = supportAuthorModel.data?.wallet?.totalWalletBalance ?: 0
            UserPrefs.walletAmount = activity.walletAmt.intValue
            EventBus.getDefault().post("refresh_profile_wallet")
            activity.gifUrl.value = supportAuthorModel.data?.gifUrl ?: ""

            activity.mViewModel.newComment(
                MakeCommentRequest(
                    titleId = activity.novelId,
                    content = finalStr,
                    anonymous = unlock.value,
                )
            )
            EventBus.getDefault().post("refresh_profile")

            activity.showAnimation.value = true
            // The input is cleared only after the comment text has been built, so the message is
            // kept.
            informationInput.value = ""
        }
    }

}
