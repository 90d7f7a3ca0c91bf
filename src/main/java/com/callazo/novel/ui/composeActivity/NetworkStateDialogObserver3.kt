/*
 * Turns network states into progress dialog changes. LOADING shows the dialog, NO_NETWORK
 * dismisses it with a no-connection toast, and any other state just dismisses it.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.util.ToastUtils

internal class NetworkStateDialogObserver3(
private val progressDialog: Dialog,
private val activity: LoginComposeActivity
) : (NetworkState) -> Unit {

override fun invoke(it: NetworkState) {
with(progressDialog) {
when (it) {
NetworkState.LOADING -> show()
NetworkState.NO_NETWORK -> {
dismiss()
ToastUtils.showToast(activity.getString(R.string.no_internet_connection))
}
else -> dismiss()
}
}
}
}
