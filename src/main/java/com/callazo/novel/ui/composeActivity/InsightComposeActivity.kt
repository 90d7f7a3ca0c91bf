/*
 * Shows the account insight screen and ties a progress dialog and a no-internet toast to the view
 * model's network state. onCreate registers the observer first, then starts the author and novel
 * insight requests, then sets the themed Compose content. Those requests run only when the
 * activity is created, not on resume. A screen-view analytics event, keyed by the class's simple
 * name, is sent on every resume. removeObservables detaches the network-state observer.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import app.dialog.ProgressDialogs
import com.google.android.play.core.appupdate.AppUpdateManager
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.AccountInsightViewModel
import com.callazo.novel.ui.screen.InsightScreen
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.inject

class InsightComposeActivity : BaseComposeActivity() {
    private val tag: String = InsightComposeActivity::class.java.simpleName
    internal val viewModel: AccountInsightViewModel by inject()
    private var appUpdateManager: AppUpdateManager? = null
    private val myRequestCode = 1007
    override fun initObservables() {
        // Creates one dialog per call with an empty title and message. Every state change below
        // shows or hides this same dialog.
        val progressDialogs = ProgressDialogs.progressDialog(this, "", "")
        viewModel.networkState.observe(this) { it ->
            when (it) {
                NetworkState.LOADING -> progressDialogs.show()
                // Dismisses the dialog before the toast so it does not stay on screen when the
                // device is offline.
                NetworkState.NO_NETWORK -> {
                    progressDialogs.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }
                else -> progressDialogs.dismiss()
            }
        }
    }
    override fun removeObservables() {
        // Removes every observer registered with this activity as owner.
        viewModel.networkState.removeObservers(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObservables()
        viewModel.getAuthorInsight()
        viewModel.getNovelInsight()
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxHeight(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    InsightScreen(this, viewModel)
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }
}
