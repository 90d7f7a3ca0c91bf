/*
 * Maps a NetworkState to the progress dialog: LOADING shows it, every other state dismisses it,
 * and NO_NETWORK also shows a no-connection toast.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.util.ToastUtils

fun  NetworkStateObserver(progressDialog:Dialog,state:NetworkState) {
    // Handle loading
    if (state == NetworkState.LOADING) {
        progressDialog.show()
    } else if (state == NetworkState.NO_NETWORK) {
        progressDialog.dismiss()
        ToastUtils.showToast(R.string.no_internet_connection)
    } else {
        // Dismissing on all remaining states keeps the dialog from staying open after a request
        // ends or fails.
        progressDialog.dismiss()
    }
}
