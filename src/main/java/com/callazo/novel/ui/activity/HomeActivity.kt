/*
 * Runs the app's main screen: a bottom bar with Featured, Library and Profile tabs over a
 * navigation host, plus buttons for notifications, writing and a one-time tutorial overlay.
 * onCreate binds the layout, wires the listeners in init, then lets the launching intent's
 * deep-link URI and notification extras each open another activity. For a logged-in user it also
 * starts a subscription purchase check and an email-verification query, and it always requests the
 * FCM token. Tab clicks, back presses and purchase callbacks all go through navController, so init
 * must run before any of them. setBottomBarColor keeps the bar's highlight in step with the
 * current destination, and login, tutorial and alert state are read from and written to UserPrefs.
 */
package com.callazo.novel.ui.activity

import com.callazo.novel.ui.composeActivity.WalletComposeActivity
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.ui.composeActivity.MyNovelsComposeActivity
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import app.binding.ActivityHomeBinding
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.prefs.UserPrefs
import com.adjust.sdk.Adjust
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.callazo.novel.R
import com.callazo.novel.ui.viewmodel.UserViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.GooglePurchaseHelper
import org.koin.android.ext.android.inject

/**
 * Registers itself with GooglePurchaseHelper as its listener, so purchase checks started in
 * onCreate report back through purchaseResult.
 */
class HomeActivity : BaseActivity(), GooglePurchaseHelper.OnGooglePurchaseListener {
    private lateinit var binding: ActivityHomeBinding
    private val viewModel: UserViewModel by inject()
    private lateinit var navController: NavController
    private lateinit var context: Context
    /**
     * Counts back presses on the home destination: 0 means no recent press, and any non-zero value
     * makes the next press exit. It is reset to 0 three seconds after each such press.
     */
    private var pressBackToExit = 0
    /**
     * Used both as the log tag and as the screen name sent in onResume.
     */
    private val tag = "Feature Screen"

    /**
     * Routes a launch URI by its "id" query parameter. Without that parameter nothing is opened,
     * though the URI has already been passed to Adjust.
     */
    private fun deepLink() {
        val data = intent.data

        if (data != null) {
            Adjust.appWillOpenUrl(data, applicationContext)

            var userId = data.getQueryParameter("id") ?: return
            // Drops everything from the first "?" onward, so an id of "123?ref=x" becomes "123".
            if (userId.contains("?")) {
                userId = userId.substring(0, userId.indexOf("?"))
            }

            val intent: Intent

            // An id containing "NPU" points to a user profile. "42NPU" opens the profile for "42",
            // but only when logged in; otherwise the login screen opens. An id containing "subs"
            // opens the subscription screen, and any other value is passed whole as a novel title
            // id.
            if (userId.contains("NPU")) {
                // Keeps only the text before the first "NPU", so "7NPU9" gives "7".
                val userIdName = userId.substring(0, userId.indexOf("NPU"))
                if (UserPrefs.isUserLogIn()) {
                    intent = Intent(context, ProfileActivity::class.java).putExtras(bundleOf("id" to userIdName))
                } else {
                    intent = Intent(context, LoginSelectionComposeActivity::class.java)
                }
            } else {
                if(userId.contains("subs")){
                    AnalyticsEvents.sendSelectEvent("deep_link", "subs")
                    intent = Intent(context, SubscriptionComposeActivity::class.java)
                }else{
                    AnalyticsEvents.sendSelectEvent("deep_link", "view  novel")
                    intent = Intent(context, NovelDetailActivity::class.java).putExtras(bundleOf("title_id" to userId))
                }

            }
            startActivity(intent)
        }
    }

    @SuppressLint("HardwareIds")
    private fun getFCMToken() {
        try {
            FirebaseApp.initializeApp(this)
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure, only a warning is logged and the stored token stays unchanged.
                    Log.w(tag, "FCM GetInstanceId Failed", task.exception)
                    return@OnCompleteListener
                }

                val token = task.result!!
                if (token.isNotEmpty()) {
                    UserPrefs.fcmRegistrationId = token

                    if (UserPrefs.isUserLogIn()) {
                        viewModel.updateFcmToken(UserPrefs.accessToken!!, token)
                    }

                    // user injection
                    val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                    viewModel.injectUser(deviceId, token)
                }
            })
        } catch (e: Exception) {
            // Errors thrown while setting up the request are printed and swallowed, so onCreate
            // still finishes.
            e.printStackTrace()
        }
    }

    /**
     * Looks up navController from the nav host fragment; every later use of navController depends
     * on this call. Each tab first runs navStackControl, then navigates only if not already on
     * that tab, and finally recolors the bar.
     */
    private fun init() {
        navController = (supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        binding.tvFeatured.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("tab_click", "Featured Tab")
            navStackControl()
            if (navController.currentDestination?.id != R.id.destination_home)
                navController.navigate(R.id.destination_home)

            setBottomBarColor(R.id.destination_home)
        }

        binding.tvLibrary.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("tab_click", "Library Tab")
            navStackControl()
            if (navController.currentDestination?.id != R.id.destination_library)
                navController.navigate(R.id.destination_library)

            setBottomBarColor(R.id.destination_library)
        }

        binding.tvProfile.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("tab_click", "Profile Tab")
            navStackControl()
            if (navController.currentDestination?.id != R.id.destination_profile)
                navController.navigate(R.id.destination_profile)

            setBottomBarColor(R.id.destination_profile)
        }

        binding.tvNotifications.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("tab_click", "Notifications")
            // Clearing the flag makes onResume show the plain notification icon after returning.
            UserPrefs.isNotificationAlert = false
            startActivity(Intent(context, NotificationsListActivity::class.java))
        }

        binding.tvWrite.setOnClickListener {
            // Writing needs a login. Otherwise a dialog offers Cancel, which does nothing, and
            // Login, which opens the login selection screen.
            val isUserLogin = UserPrefs.isUserLogIn()
            if (isUserLogin) {
                AnalyticsEvents.sendSelectEvent("btn_click", "Write")
                startActivity(Intent(context, MyNovelsComposeActivity::class.java))
            } else {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(resources.getString(R.string.start_writing_title))
                builder.setMessage(resources.getString(R.string.start_writing_msg))

                builder.setNeutralButton(resources.getString(R.string.cancel), null)

                builder.setPositiveButton(resources.getString(R.string.btn_login)) { dialog, which ->
                    AnalyticsEvents.sendSelectEvent("btn_click", "Write")
                    startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
                }

                builder.show()
            }
        }

        binding.tvTutorialOk.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Tutorial OK")
            binding.flTutorial.visibility = View.GONE
            // Storing 1 keeps showTutorialScreen from showing the overlay again on later launches.
            UserPrefs.showTutorialScreen = 1
        }
    }

    // On a top-level tab, let enabled back callbacks handle the event first; otherwise navigate up.
    private fun navStackControl() {
        val currentId = navController.currentDestination?.id
        if (currentId == R.id.destination_home || currentId == R.id.destination_library || currentId == R.id.destination_profile) {
            if (onBackPressedDispatcher.hasEnabledCallbacks()){
                onBackPressedDispatcher.onBackPressed()
                return
            }
        }
        // Reached from a nested destination, or from a tab when no enabled back callback exists.
        navController.navigateUp()
    }

    /**
     * Maps a notification's "type" extra to a screen. Its "title_id" extra is used as the id for
     * each target: a novel, a list, a profile or a comment thread. A missing, empty or unlisted
     * type opens nothing.
     */
    private fun notificationClick() {
        val bundle = intent.extras
        if (bundle != null) {
            val type = bundle.getString("type")
            val imageId = bundle.getString("title_id")

            if (!type.isNullOrEmpty()) {
                when (type) {
                    "N2", "N6", "N7" -> {
                        val intent = Intent(context, NovelDetailActivity::class.java)
                            .putExtras(bundleOf("title_id" to imageId))
                        startActivity(intent)
                    }
                    "N3" -> {
                        val intent = Intent(context, FeaturedTitlesListActivity::class.java)
                        val bundle = bundleOf(
                            "list_name" to "Notifications",
                            "list_id" to imageId,
                            "type" to "Notifications"
                        )
                        startActivity(intent.putExtras(bundle))
                    }
                    "N4" -> startActivity(Intent(context, SubscriptionComposeActivity::class.java))
                    "N5" -> {
                        // Like N10 below, this type opens the login screen instead when no user is
                        // logged in.
                        if (UserPrefs.isUserLogIn()) {
                            val intent = Intent(context, ProfileActivity::class.java)
                                .putExtras(bundleOf("id" to imageId))
                            startActivity(intent)
                        } else startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
                    }
                    "N8", "N9" -> {
                        // CommentsActivity receives the same id for N8, N9 and N11; only the
                        // "type" extra differs, 0 here and 1 for N11.
                        val intent = Intent(context, CommentsActivity::class.java)
                            .putExtras(bundleOf("id" to imageId, "type" to 0))
                        startActivity(intent)
                    }
                    "N10" -> { // transaction details
                        if(UserPrefs.isUserLogIn()) startActivity(Intent(context, WalletComposeActivity::class.java))
                        else startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
                    }
                    "N11" -> {
                        val intent = Intent(context, CommentsActivity::class.java)
                            .putExtras(bundleOf("id" to imageId, "type" to 1))
                        startActivity(intent)
                    }
                }

            }

        }
    }

    /**
     * Sends the purchase receipt with the access token, so it is only called through the logged-in
     * purchase check. On SUCCESS, the subscribed flag follows the first entry's expiry, and an
     * empty or null list leaves the flag unchanged. Any other status is only logged.
     */
    private fun onSubsRestore(receipt: String) {
        viewModel.subsRestore(UserPrefs.accessToken!!, receipt).observe(this@HomeActivity) {
            if (it.status.equals("SUCCESS", ignoreCase = true)) {
                val list = it.response
                if (!list.isNullOrEmpty()) {
                    UserPrefs.isSubscribed = !list[0].isExpired
                }
            } else {
                Log.e(tag, "Subscription restore error msg : ${it.message}")
            }
        }
    }

    private fun showTutorialScreen() {
        // The overlay shows while the stored value is 0. Its empty click listener makes it consume
        // taps, so they don't reach the views beneath it.
        if (UserPrefs.showTutorialScreen == 0) {
            binding.flTutorial.visibility = View.VISIBLE
            binding.flTutorial.setOnClickListener { }
        } else binding.flTutorial.visibility = View.GONE
    }

    private fun verifyEmail() {
        viewModel.emailVerificationStatus(UserPrefs.accessToken!!).observe(this@HomeActivity) {
            if (it.status.equals("SUCCESS", ignoreCase = true)) {
                // A verifyCode of exactly 1 marks the email as verified and any other value clears
                // the flag. A non-success response leaves the flag as it was.
                UserPrefs.isVerifyEmail = it.verifyCode == 1
            }
        }
    }

    override fun onBackPressed() {
        // Before init has set navController, back presses are ignored entirely.
        if (::navController.isInitialized) {
            val id = navController.currentDestination!!.id
            if (id == R.id.destination_home) {
                // Require a second back press within 3 seconds to exit
                if (pressBackToExit != 0) {
                    super.onBackPressed()
                } else {
                    displayToast("Press again to exit")
                    pressBackToExit++
                }
                // Every press on home schedules a reset. A press at 0 s shows the toast, a second
                // press at 2 s exits, but a second press at 4 s comes after the reset and shows
                // the toast again.
                Handler(Looper.getMainLooper()).postDelayed({ pressBackToExit = 0 }, 3000)
            } else {
                super.onBackPressed()
                // After the pop, the bar is recolored for the new destination so the highlight
                // follows the back stack.
                setBottomBarColor(navController.currentDestination!!.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before showTutorialScreen and init, and context before the
        // routing calls that build intents with it.
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        context = this
        showTutorialScreen()
        init()
        deepLink()
        notificationClick()
        getFbReferralCode(context)

        // Both calls need an access token, so they run only for a logged-in user. The purchase
        // check reports back through purchaseResult.
        if (UserPrefs.isUserLogIn()) {
            val purchaseHelper = GooglePurchaseHelper(context, lifecycleScope)
            purchaseHelper.setOnGooglePurchaseListener(this)
            purchaseHelper.checkPurchase("subs")
            verifyEmail()
        }
        getFCMToken()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
        // Re-read on every resume, so an alert flag set or cleared elsewhere is reflected when the
        // screen returns.
        if (UserPrefs.isNotificationAlert) binding.tvNotifications.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_notification_alert_grey,
            0,
            0
        )
        else binding.tvNotifications.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_notifications_grey,
            0,
            0
        )
    }

    /**
     * A receipt is restored only if the home destination is showing and the receipt is not empty.
     * Otherwise the result is dropped.
     */
    override fun purchaseResult(purchaseObj: String) {
        val fragment = navController.currentDestination!!
        if (fragment.id == R.id.destination_home) {
            if (purchaseObj.isNotEmpty()) {
                onSubsRestore(purchaseObj)
            }
        }
    }

    /**
     * Highlights one tab in the default color with its red icon and greys the others. Any id other
     * than the three tabs gets the home styling.
     */
    fun setBottomBarColor(id: Int) {
        when (id) {
            R.id.destination_home -> {
                binding.tvFeatured.setTextColor(ContextCompat.getColor(this, R.color.default_color))
                binding.tvFeatured.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_featured_red,
                    0,
                    0
                )

                binding.tvLibrary.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
                binding.tvLibrary.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_library_home_grey,
                    0,
                    0
                )

                // Only the profile tab's text is set here; its grey icon is applied after the
                // when.
                binding.tvProfile.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
            }

            R.id.destination_library -> {
                binding.tvFeatured.setTextColor(ContextCompat.getColor(this, R.color.grey_99))

                binding.tvFeatured.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_featured_grey,
                    0,
                    0
                )
                binding.tvLibrary.setTextColor(ContextCompat.getColor(this, R.color.default_color))
                binding.tvLibrary.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_library_red,
                    0,
                    0
                )

                binding.tvProfile.setTextColor(ContextCompat.getColor(this, R.color.grey_99))

            }

            R.id.destination_profile -> {
                binding.tvFeatured.setTextColor(ContextCompat.getColor(this, R.color.grey_99))

                binding.tvFeatured.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_featured_grey,
                    0,
                    0
                )

                binding.tvLibrary.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
                binding.tvLibrary.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_library_home_grey,
                    0,
                    0
                )

                binding.tvProfile.setTextColor(ContextCompat.getColor(this, R.color.default_color))
                binding.tvProfile.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_profile_red,
                    0,
                    0
                )
                // Returning here keeps the red profile icon from being replaced by the grey one
                // set after the when.
                return
            }

            else -> {
                binding.tvFeatured.setTextColor(ContextCompat.getColor(this, R.color.default_color))
                binding.tvFeatured.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_featured_red,
                    0,
                    0
                )

                binding.tvLibrary.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
                binding.tvLibrary.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_library_home_grey,
                    0,
                    0
                )

                binding.tvProfile.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
            }
        }

        // Runs for every branch except profile, so the profile icon is grey whenever another tab
        // is highlighted.
        binding.tvProfile.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_profile_grey,
            0,
            0
        )
    }
}
