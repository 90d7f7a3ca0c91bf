/*
 * Connects network states to a progress dialog. LOADING shows the dialog, and every other state
 * dismisses it. NO_NETWORK also shows a toast saying there is no internet connection.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.util.ToastUtils

internal class ReportNetworkStateObserver(
    private val progressDialog: Dialog,
) : (NetworkState) -> Unit {
    override fun invoke(networkState: NetworkState) {
        when (networkState) {
            NetworkState.LOADING -> progressDialog.show()
            NetworkState.NO_NETWORK -> {
                progressDialog.dismiss()
                ToastUtils.showToast(R.string.no_internet_connection)
            }
            else -> progressDialog.dismiss()
        }
    }
}
