/*
 * Hosts the settings screen: it sets the Compose content and holds the actions the menu triggers,
 * such as clearing the cache, logging out and checking for an app update. initObservables creates
 * the update manager and links the view model's network state to a progress dialog, and
 * removeObservables detaches that link. Composables get this activity and reach viewModel and the
 * public actions through it.
 */
package com.callazo.novel.ui.composeActivity

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogs
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.AccountViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.prefs.UserPrefs
import org.koin.android.ext.android.inject
import java.io.File

class SettingComposeActivity : BaseComposeActivity() {

    /**
     * Used as the log tag and as the screen name sent to analytics on each resume.
     */
    private val tag = SettingComposeActivity::class.java.simpleName
    val viewModel: AccountViewModel by inject()
    // variables for update app imidiately
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Request code given by both startUpdateApp and onAppUpdate, so results of either update flow
     * share it.
     */
    private val myRequestCode = 1007

    /**
     * Starts the immediate update only when one is available and the IMMEDIATE type is allowed. If
     * an update exists but only the flexible type is allowed, nothing is shown. A failed lookup
     * (no Play Store to offer one) also says no update is on offer.
     */
    fun checkUpdateAvailable() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Log.e(tag, "Update available: " + appUpdateInfo.updateAvailability())
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startUpdateApp(appUpdateInfo)
                }
            } else {
                // Every state other than UPDATE_AVAILABLE, including an update already in progress
                // or an unknown one, shows the up-to-date toast.
                ToastUtils.showToast(getString(R.string.current_api_is_newest))
                Log.e(tag, "Update not available")
            }
        }.addOnFailureListener { ToastUtils.showToast(getString(R.string.current_api_is_newest)) }
    }

    fun clearCache() {
        AnalyticsEvents.sendSelectEvent(
            "btn_click", "Clear Cache"
        )
        val alert = AlertDialog.Builder(this)
        alert.setTitle(resources.getString(R.string.clear_cache))
        alert.setMessage(resources.getString(R.string.clear_cache_msg))
        alert.setNeutralButton(resources.getString(R.string.cancel), null)
        alert.setPositiveButton(resources.getString(R.string.clear_cache)) { dialog, which ->
            try {
                val appDir = applicationContext.cacheDir
                // The cache directory itself is removed along with its contents. The toast shows
                // whatever deleteDir returns; only a thrown exception skips it.
                deleteDir(appDir)
                displayToast(resources.getString(R.string.clear_cache_toast))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        alert.show()
    }

    /**
     * Deletes depth first, since a directory can only be removed once it is empty. It stops at the
     * first child that fails and returns false, leaving the rest in place. A null path, or one
     * that is neither a file nor a directory, returns false. Example: a dir holding a.txt and
     * sub/b.txt removes a.txt and b.txt, then sub, then dir, and returns true.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                for (aChildren in children) {
                    val success = deleteDir(File(dir, aChildren))
                    if (!success) {
                        return false
                    }
                }
            }
            return dir.delete()
        } else return if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }

    fun logoutAction() {
        // The value "G" sends the sign-out through the Google path, which is passed this activity.
        // Any other value, or none, uses the app's own sign-out.
        if(UserPrefs.loginWith == "G") {// from google
            viewModel.signOutFromGoogle(this)
        } else {
            viewModel.signOutFromNovelPlus()
        }
    }

    /**
     * On each resume, an immediate update that was started and is still in progress is shown
     * again. Any other state does nothing.
     */
    private fun onAppUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    myRequestCode
                )
            }
        }
    }

    private fun startUpdateApp(appUpdateInfo: AppUpdateInfo) {
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, myRequestCode)
    }

    // =============================================================================================
    override fun initObservables() {
        // Assigned only here. onResume checks isInitialized, so any resume before this runs skips
        // the update check.
        appUpdateManager = AppUpdateManagerFactory.create(this) // for update app imidiatly
        // One dialog serves every state change: LOADING shows it, NO_NETWORK hides it and shows a
        // toast, and any other state just hides it.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        viewModel.networkState.observe(this, object : Observer<NetworkState> {
            override fun onChanged(state: NetworkState) {
                if (state == NetworkState.LOADING) {
                    progressDialog.show()
                } else if (state == NetworkState.NO_NETWORK) {
                    progressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                } else {
                    progressDialog.dismiss()
                }
            }
        })
    }

    override fun removeObservables() {
        viewModel.networkState.removeObservers(this)
    }

    // =============================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                // The activity is passed down so composables can call its actions and reach
                // viewModel.
                SettingScaffoldContent(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (::appUpdateManager.isInitialized) {
            onAppUpdate()
        }
        AnalyticsEvents.sendScreenView(tag)
    }
}
