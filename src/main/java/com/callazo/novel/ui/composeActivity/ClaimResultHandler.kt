package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callazo.novel.data.model.ClaimDataResp
import com.callazo.novel.data.model.ClaimModel
import com.callazo.novel.util.ToastUtils
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import app.prefs.UserPrefs

/**
 * Shows the claim response message; on a successful claim it clears the deal data,
 * stores the new wallet total and posts "claimed_deal" on the EventBus.
 */
suspend fun ClaimResultHandler(
	claimResponse: State<*>,
	dealData: Ref.ObjectRef<*>,
) {
	// Returns with no effect when the value is null. A non-null value that is not a ClaimModel
	// throws.
	val resp = claimResponse.value as ClaimModel? ?: return
	// The message is shown for every response, failed or successful.
	ToastUtils.showToast(resp.message)
	// Success needs status "1000" plus non-null data whose isSuccess() is true.
	if (resp.statusCode == "1000" &&
		(resp.data as ClaimDataResp?).let { it != null && it.isSuccess }
	) {
		// dealData must hold a MutableState, or this cast throws.
		@Suppress("UNCHECKED_CAST") (dealData.element as MutableState<Any?>).value = null
		UserPrefs.walletAmount =
			(resp.data as ClaimDataResp?)?.wallet?.totalWalletBalance ?: 0
		EventBus.getDefault().post("claimed_deal")
	}
}
