/*
 * Base activity for Compose screens that applies the language code stored in UserPrefs to its
 * context before the activity attaches. It also ties subclass observer setup and teardown to
 * onCreate and onDestroy. On API 24 and above, the locale goes into a new configuration context.
 * Older versions change the existing resources in place. The class also offers toast helpers and a
 * static connectivity check.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.prefs.UserPrefs
import com.callazo.novel.util.ToastUtils
import java.util.Locale

abstract class BaseComposeActivity : ComponentActivity() {

    companion object {
        /** If network is available or not */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.allNetworkInfo
            // Returns true if any network listed by the connectivity manager is CONNECTED, and
            // false if none are or the list is empty.
            return networkInfo.any {
                it.state == NetworkInfo.State.CONNECTED
            }
        }
    }

    /**
     * Updates the Activity's base context to enforce locale set by UserPrefs
     */
    private fun updateBaseContextLocale(context: Context): Context {

        val languageCode = UserPrefs.languageCode

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResourcesLocale(context, languageCode)
        } else {
            updateResourcesLocaleLegacy(context, languageCode)
        }
    }

    private fun updateResourcesLocale(context: Context, localeCode: String): Context {
        val locale = Locale(localeCode)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        // The returned context resolves resources with the chosen locale, and the activity is
        // attached to that context instead of newBase.
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context, localeCode: String): Context {
        val locale = Locale(localeCode)
        // The legacy path also changes the JVM default locale and updates the resources in place,
        // so it returns the same context it was given.
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    override fun attachBaseContext(newBase: Context) {

        // Must run before super.attachBaseContext so that the activity's resources resolve strings
        // in the saved language.
        val langContext = updateBaseContextLocale(newBase)
        super.attachBaseContext(langContext)
    }

    fun displayToast(message: String?) {
        // Any exception from showing the toast is caught and printed. The Int overload below has
        // no such guard.
        try {
            ToastUtils.showToast(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun displayToast(message: Int) {
        ToastUtils.showToast(resources.getString(message))
    }

    abstract fun initObservables()
    abstract fun removeObservables()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so subclasses register observers once the activity is set up.
        // removeObservables in onDestroy is the matching teardown.
        initObservables()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObservables()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
