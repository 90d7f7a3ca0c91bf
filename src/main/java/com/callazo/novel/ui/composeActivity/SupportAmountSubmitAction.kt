/*
 * Submit callback that checks an amount was selected, then asks the activity's view model to send
 * a support request for the current author and novel.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.SupportAuthorRequest
import com.callazo.novel.util.ToastUtils
import kotlin.jvm.internal.Ref

internal class SupportAmountSubmitAction(
    private val activity: SupportComposeActivity,
    private val authorInfo: Ref.ObjectRef<MutableState<AuthorDetails?>>
) : () -> Unit {
    override fun invoke() {
        // A null or empty selection only shows a prompt toast, and no request is sent.
        if (activity.selected.value.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.please_select_an_amount)
        } else {
            // A missing author id or novel id falls back to an empty string.
            activity.mViewModel.supportAuthor(
                SupportAuthorRequest(
                    rewardDenominationId = activity.selected.value,
                    userId = authorInfo.element.value?.encodedId ?: "",
                    titleId = activity.novelId ?: "",
                )
            )
        }
    }
}
