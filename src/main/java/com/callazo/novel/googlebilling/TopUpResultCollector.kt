/*
 * Collects top-up result models: a result with status 1000 and success stores the new wallet
 * balance and posts a profile-refresh event, then every status-1000 result shows a toast.
 */
package com.callazo.novel.googlebilling

import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.model.NotifyGoogleTopUpModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class TopUpResultCollector(
    private val helper: BillingClientHelper
) : FlowCollector<NotifyGoogleTopUpModel?> {

    override suspend fun emit(value: NotifyGoogleTopUpModel?) {
        value ?: return

        // Other status codes end here silently.
        if (value.statusCode != "1000") return

        if (value.data?.isSuccess == true) {
            // A success without a wallet balance stores 0.
            val walletAmount = value.data?.wallet?.totalWalletBalance ?: 0
            UserPrefs.walletAmount = walletAmount
            EventBus.getDefault().post("refresh_profile_wallet")
        }

        // The toast has to be shown on the main thread
        withContext(Dispatchers.Main) {
            // On failure the toast shows the model's own message.
            val message =
                if (value.data?.isSuccess == true) helper.applicationContext.getString(R.string.top_up_successful)
                else value.message
            ToastUtils.showToast(message)
        }
    }

}
