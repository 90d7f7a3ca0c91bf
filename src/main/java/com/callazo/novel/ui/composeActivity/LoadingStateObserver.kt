/*
 * Maps each NetworkState to the progress dialog, showing it while loading and dismissing it for
 * every other state.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.util.ToastUtils

internal class LoadingStateObserver(
    private val progressDialog: android.app.Dialog,
) : (NetworkState) -> Unit {
    override fun invoke(state: NetworkState) {
        when (state) {
            NetworkState.LOADING -> progressDialog.show()
            // No network also dismisses the dialog, then shows a no-internet toast.
            NetworkState.NO_NETWORK -> {
                progressDialog.dismiss()
                ToastUtils.showToast(R.string.no_internet_connection)
            }
            else -> progressDialog.dismiss()
        }
    }
}
