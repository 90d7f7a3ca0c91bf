/*
 * Hosts the app's main Compose screen and routes incoming links, push extras and app-wide string
 * events. onCreate holds the splash screen while the config view model is loading and checks
 * connectivity. With no network it shows only a blocking exit dialog; otherwise it passes the
 * login-state gate, requests a push token, routes any notification extras, sets the Compose
 * content and then routes a launch link. While registered on the default EventBus, the activity
 * turns string events into resets, refresh counters, page changes or navigation on the shared tab
 * view models. Master data is fetched on every resume, and its observed response updates stored
 * subscription and wallet values and can raise forceUpdate.
 */
package com.callazo.novel.ui.composeActivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.googlebilling.BillingClientHelper
import com.callazo.novel.ui.activity.FeaturedTitlesListActivity
import com.callazo.novel.ui.activity.NovelApplication
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.ui.newviewmodel.HomeViewModel
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import com.callazo.novel.ui.newviewmodel.NovelListViewModel
import com.callazo.novel.ui.newviewmodel.AccountViewModel3
import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import com.callazo.novel.ui.newviewmodel.WriteViewModel
import com.callazo.novel.ui.screen.NPApp
import com.callazo.novel.ui.screen.navigateTo
import com.callazo.novel.ui.screen.rememberNPAppState
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.AppVersionChecker
import com.callazo.novel.util.DeviceUtils
import com.callazo.novel.util.NetworkStatusChecker
import app.dialog.ProgressDialogs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.prefs.UserPrefs

class MainComposeActivity : BaseComposeActivity() {
    private val tag = javaClass.simpleName
    private var type: String = ""
    /**
     * Both helpers are assigned only in init, so they stay unset whenever the network check or the
     * login gate stops startup early.
     */
    private lateinit var billingClientHelper: BillingClientHelper
    private lateinit var globalHelper: AppVersionChecker

    /**
     * Assigned inside the setContent composition, so it is unset until content is first composed;
     * the "write" event checks isInitialized for that reason.
     */
    lateinit var navController: NavHostController

    /**
     * Drives the splash keep condition, the banner and master-data fetches, the deep-link flag and
     * the master-data observer below.
     */
    private val configViewModel: HomeViewModel by viewModel()

    /**
     * The tab view models are public, and the activity itself is handed to NPApp in mainContent.
     */
    val featuredViewModel: HomeViewModel2 by viewModel()
    val rankingViewModel: TopRankedNovelViewModel by viewModel()
    private val inboxViewModel: NotificationViewModel by viewModel()
    val writeViewModel: WriteViewModel by viewModel()
    val libraryViewModel: NovelListViewModel by viewModel()
    val profileViewModel: AccountViewModel3 by viewModel()

    /**
     * Only ever set to true, by the master-data observer; nothing in this class sets it back to
     * false.
     */
    val forceUpdate = mutableStateOf(false)
    /**
     * Starts true and is cleared by CheckNotificationPermission once notifications are found
     * enabled.
     */
    private val showDialog = mutableStateOf(true)
    private val startTimer = mutableStateOf(true)

    /**
     * Despite the name, no version is compared: a logged-in user without extended login info is
     * sent to SettingUpComposeActivity in a fresh task that clears this one, and false stops the
     * rest of startup. Otherwise it returns true, including for logged-out users.
     */
    private fun checkAppVersion() =
        if (UserPrefs.isUserLogIn() && !UserPrefs.hasExtendedLoginInfo()) {
            val intent = Intent(this, SettingUpComposeActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            false
        } else {
            true
        }

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, and the splash stays visible for as long as isLoading
        // reads true.
        installSplashScreen().apply {
            setKeepOnScreenCondition { configViewModel.isLoading.value as Boolean }
        }
        super.onCreate(savedInstanceState)
        val networkStatusChecker = NetworkStatusChecker(applicationContext)
        // When offline, nothing is composed and no helpers are attached; the only UI is the exit
        // dialog.
        if (networkStatusChecker.isNetworkConnected()) {
            Log.e(tag, "isNetworkAvailable: TRUE")
            if (UserPrefs.isUserLogIn()) {
                Log.e(tag, "isUserLogIn: TRUE")
            } else {
                Log.e(tag, "isUserLogIn: FALSE")
            }

            // Only ever sets the flag to true here; a user without the info keeps whatever value
            // was stored before.
            if (UserPrefs.hasExtendedLoginInfo()) {
                UserPrefs.extendLoginInfo = true
            }

            AnalyticsEvents.sendScreenView(tag)
            // When the gate returns false, another task has already been started, so no token
            // request, routing or content follows.
            if (checkAppVersion()) {
                getToken()
                // Runs before init, so an activity opened from push extras is started ahead of
                // this screen's content being set.
                notificationClick()
                // A launch carrying data goes through the Uri form of init, which routes it.
                if (intent?.data != null) {
                    val appLinkIntent: Intent? = intent
                    val appLinkData: Uri? = appLinkIntent?.data
                    init(appLinkData)
                } else {
                    init()
                }
            }
        } else {
            showNetworkFailure()
        }
    }

    /**
     * Reads the "id" query parameter, drops everything from its first "?", and picks a target by
     * substring. For example, "42NPU?x" becomes "42NPU", and the text before "NPU", "42", opens
     * that author's profile. An id containing "subs" opens subscriptions, and any other id opens
     * novel details as novel_uuid.
     */
    private fun deepLink(intent: Intent?) {
        val appLinkData: Uri? = intent?.data
        Log.e(tag, "appLinkData is null : ${appLinkData == null} ")
        if (appLinkData != null) {
            var titleId = appLinkData.getQueryParameter("id")
            Log.e(tag, "appLinkData : $appLinkData ")
            Log.e(tag, "appLinkData host : ${appLinkData.host} ")
            if (titleId != null) {
                Log.e(tag, "appLinkData TitleId : $titleId")
                if (titleId.contains("?")) titleId = titleId.substring(0, titleId.indexOf("?"))
                // "NPU" is tested before "subs", so an id holding both opens the author profile.
                if (titleId.contains("NPU")) {
                    val userId = titleId.substring(0, titleId.indexOf("NPU"))
                    // Logged-out users are sent to login selection instead of the profile.
                    if (userId != null && UserPrefs.isUserLogIn()) {
                        startActivity(
                            Intent(
                                this,
                                AuthorProfileComposeActivity::class.java
                            ).putExtras(
                                bundleOf(
                                    "id" to userId
                                )
                            )
                        )
                    } else {
                        startActivity(
                            Intent(
                                this,
                                LoginSelectionComposeActivity::class.java
                            )
                        )
                    }
                } else if (titleId.contains("subs")) {
                    AnalyticsEvents.sendSelectEvent(
                        "deep_link",
                        "subs"
                    )
                    startActivity(
                        Intent(
                            this,
                            SubscriptionComposeActivity::class.java
                        )
                    )
                } else {
                    AnalyticsEvents.sendSelectEvent(
                        "deep_link",
                        "view  novel"
                    )
                    startActivity(
                        Intent(
                            this,
                            NovelDetailsComposeActivity::class.java
                        ).putExtras(
                            bundleOf(
                                "novel_uuid" to titleId
                            )
                        )
                    )
                }
            }

            // Checked separately from the id handling, so a link with host "inbox" and an id
            // starts both screens.
            if (appLinkData.host == "inbox") {
                val moveToInbox = Intent(this, InboxComposeActivity::class.java)
                moveToInbox.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(moveToInbox)
            }
        }
    }

    @SuppressLint("HardwareIds")
    private fun getFCMToken() {
        try {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful.not()) {
                        Log.e("FCM Token", "FCM GetInstanceId Failed", task.exception)
                        return@addOnCompleteListener
                    }
                    val token = task.result!!
                    Log.e(tag, "FCM Token: $token")
                    if (token.isNotEmpty()) {
                        UserPrefs.fcmRegistrationId = token
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No token is requested on devices where DeviceUtils reports no Google Play services.
     */
    private fun getToken() {
        if (DeviceUtils.isGmsAvailable(this)) {
            getFCMToken()
        }

    }

    @Composable
    fun CheckNotificationPermission(context: Context, dismiss: () -> Unit) {

        val notificationManager = remember { NotificationManagerCompat.from(context) }

        val permissionState by remember { derivedStateOf { notificationManager.areNotificationsEnabled() } }
        if (!permissionState) {

            AlertDialog(onDismissRequest = { dismiss() },
                confirmButton = {
                    TextButton(onClick = {
                        // Open the app's system settings so notifications can be turned on
                        context.startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.packageName, null)
                            )
                        )
                        dismiss()
                    }) {
                        Text(stringResource(R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { dismiss() }) {
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                title = { Text("Notifications") },
                text = { Text("Allow notifications to receive updates.") })
        } else {
            showDialog.value = false
        }
    }

    /**
     * Attaches the application-owned billing and version helpers to this activity's lifecycle on
     * each run, including after recreate. If the user is logged in, it bumps the tab refresh
     * counters before composing. The uri argument only decides whether deepLink runs, and deepLink
     * reads the activity's own intent after setContent.
     */
    private fun init(uri: Uri? = null) {
        configViewModel.fetchBannerPopUp()
        billingClientHelper = (application as NovelApplication).billingClientHelper
        globalHelper = (application as NovelApplication).globalHelper
        lifecycle.addObserver(billingClientHelper)
        lifecycle.addObserver(globalHelper)
        if (UserPrefs.isUserLogIn()) {
            login()
        }
        setContent {
            navController = rememberNavController()
            NovelplusandroidTheme {
                mainContent(
                    activity = this@MainComposeActivity
                )
            }
        }
        if (uri != null) deepLink(intent)

    }

    /**
     * Builds the app state around the activity's navController and passes it with the activity and
     * configViewModel to NPApp.
     */
    @Composable
    private fun mainContent(activity: MainComposeActivity) {
        NPApp(rememberNPAppState(activity.navController), activity, configViewModel)
    }

    /**
     * Any extras bundle sets isDeepLink, even when type is missing or matches no branch, in which
     * case nothing is started. title_id is forwarded under the key each target expects, and some
     * types fall back to login selection for logged-out users.
     */
    private fun notificationClick() {
        intent.extras?.let {
            val type = it.getString("type")
            val titleId = it.getString("title_id")
            // Opens what the push's type points to, as the View home's notification routes do.
            when (type) {
                "N2", "N6", "N7" -> startActivity(Intent(this, NovelDetailsComposeActivity::class.java).putExtras(bundleOf("novel_uuid" to titleId)))
                "N3" -> startActivity(Intent(this, FeaturedTitlesListActivity::class.java).putExtras(bundleOf("list_name" to "Notifications", "list_id" to titleId, "type" to "Notifications")))
                "N4" -> startActivity(Intent(this, SubscriptionComposeActivity::class.java))
                "N5" -> startActivity(if (UserPrefs.isUserLogIn()) Intent(this, AuthorProfileComposeActivity::class.java).putExtras(bundleOf("id" to titleId)) else Intent(this, LoginSelectionComposeActivity::class.java))
                "N8", "N9" -> startActivity(Intent(this, CommentsComposeActivity::class.java).putExtras(bundleOf("novel_id" to titleId)))
                "N10" -> startActivity(Intent(this, if (UserPrefs.isUserLogIn()) WalletComposeActivity::class.java else LoginSelectionComposeActivity::class.java))
                "N11" -> startActivity(Intent(this, ChapterCommentsComposeActivity::class.java).putExtras(bundleOf("novel_id" to titleId)))
            }
            configViewModel.isDeepLink.value = true
        }
    }

    //endregion
    override fun onStart() {
        super.onStart()
        // The guard is needed because onStart can run several times while registration lasts until
        // onDestroy, and EventBus rejects registering the same subscriber twice; events are
        // therefore still delivered while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Refetches master data on every resume, and the response is applied by the observer in
        // initObservables.
        configViewModel.fetchMasterData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    //region Helper
    private fun showNetworkFailure() {
        Log.e(tag, "isNetworkAvailable: FALSE")
        // Not cancelable, so the only way out is OK, which finishes the activity.
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("No Internet Connection")
            .setMessage("You need to have Mobile Data or wifi to access this app. Press ok to Exit.")
            .setPositiveButton(getString(R.string.ok)) { di, _ ->
                di.dismiss()
                finish()
            }
            .setCancelable(false)
            .show()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e(tag, "ON NEW INTENT ${intent?.data}")
        // Only link routing happens for a new intent; push extras on it are not passed to
        // notificationClick.
        deepLink(intent)
    }

    private fun restartApp() {
        // Rebuilds the activity so onCreate, including the network check and init, runs again, for
        // example after "change_lang".
        recreate()
    }

    //endregion


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        when (event) {
            "move_to_draft" -> {
                writeViewModel.setPage(1)
            }

            "to_log_in" -> {
                //Move to login
                val intent = Intent(this, LoginSelectionComposeActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(intent)

            }

            "get_home_data" -> {
                featuredViewModel.fetchHomeDataSuspend()
            }

            "change_lang" -> {
                restartApp()
            }

            "authentication_error" -> {
                // logout clears stored login and posts "to_log_in", which this same handler
                // receives and turns into opening login selection; "manual_logout" only resets the
                // four view models.
                logout()
                featuredViewModel.resetToNonLogin()
                writeViewModel.resetToNonLogin()
                libraryViewModel.resetToNonLogin()
                profileViewModel.resetToNonLogin()

            }

            "log_in" -> {
                login()
            }

            "refresh_profile", "update_follow_list" -> {
                profileViewModel.incrementCounter()
            }

            "update_draft" -> {
                writeViewModel.incrementCounter()
            }

            "move_to_publish" -> {
                writeViewModel.setPage(0)
            }

            "claimed_deal" -> {
                featuredViewModel.incrementCounter()
            }

            "inbox" -> {
                val moveToInbox = Intent(this, InboxComposeActivity::class.java)
                moveToInbox.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(moveToInbox)
            }

            "write" -> {
                // Uses the usual bottom-tab pattern: pop to the start destination while saving
                // state, avoid duplicate "write" entries, and restore any saved state of that tab.
                if (this::navController.isInitialized) {
                    navigateTo(navController, navOptions {
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }, "write")
                }
            }

            "refresh_profile_wallet" -> {
                profileViewModel.updateBalance()
            }

            "manual_logout" -> {
                featuredViewModel.resetToNonLogin()
                writeViewModel.resetToNonLogin()
                libraryViewModel.resetToNonLogin()
                profileViewModel.resetToNonLogin()

            }
        }
    }

    /**
     * Bumps the counters of the four login-dependent tab view models; ranking and inbox are not
     * included.
     */
    fun login() {
        featuredViewModel.incrementCounter()
        writeViewModel.incrementCounter()
        libraryViewModel.incrementCounter()
        profileViewModel.incrementCounter()

    }

    fun logout() {
        UserPrefs.logout()
        EventBus.getDefault().post("to_log_in")
    }

    override fun initObservables() {
        // The dialog is dismissed on every networkState emission from rankingViewModel.
        val progressDialog =
            ProgressDialogs.progressDialog(this, "", "")
        rankingViewModel.networkState.observe(this) {
            progressDialog.dismiss()
        }
        configViewModel.masterDataResponse.observe(this) {
            it?.let {
                // Only a response whose statusCode equals "1000" is applied; any other response or
                // a null is ignored.
                if (it.statusCode == "1000") {
                    MasterConfigObj.initializeConfig(it)
                    // Both user and wallet must be present. Missing fields then default to not
                    // subscribed and a balance of 0, and the posted event leads this activity to
                    // call profileViewModel.updateBalance.
                    if (it.data?.user != null && it.data?.user?.wallet != null) {
                        UserPrefs.isSubscribed = it.data?.user?.isSubscribed ?: false
                        UserPrefs.walletAmount =
                            it.data?.user?.wallet?.totalWalletBalance ?: 0
                        EventBus.getDefault().post("refresh_profile_wallet")
                    }
                    //Force update
                    if (it.data?.forceUpdate == true) {
                        // A later response without the flag leaves forceUpdate true, since only
                        // the true case is written.
                        forceUpdate.value = true
                    }
                }
            }
        }
    }

    override fun removeObservables() {
        // Removes all observers on these five view models' networkState for this owner.
        featuredViewModel.networkState.removeObservers(this)
        inboxViewModel.networkState.removeObservers(this)
        writeViewModel.networkState.removeObservers(this)
        libraryViewModel.networkState.removeObservers(this)
        profileViewModel.networkState.removeObservers(this)
    }

}
