/*
 * Base activity that applies the language saved in UserPrefs to each activity's context before it
 * attaches, and adds shared helpers for a network check, toasts, starting activities and reading a
 * referral code from Facebook app-link data. From API 24 the locale goes into a new configuration
 * context; older versions change the default locale and update the existing resources in place.
 */
package com.callazo.novel.ui.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.prefs.UserPrefs
import android.net.Uri
import com.facebook.bolts.AppLinks
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Returns true as soon as any network known to the connectivity service is connected, and
         * false when none is or the list is empty.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfos = connectivityManager.allNetworkInfo
            for (tempNetworkInfo in networkInfos) {
                if (tempNetworkInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
                return false
        }
    }

    private fun updateBaseContextLocale(context: Context): Context {
        val language = UserPrefs.languageCode
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResourcesLocale(context, language)
        } else updateResourcesLocaleLegacy(context, language)
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        // Returns a new context that carries the locale rather than changing the one passed in.
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context, language: String): Context {
        val locale = Locale(language)
        // The legacy path also sets the JVM default locale, so Locale-based formatting follows the
        // chosen language.
        Locale.setDefault(locale)
        val resources = context.resources
        // Copies the current configuration, sets the locale on the copy, then writes it back to
        // the same resources.
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * This runs before onCreate, so every resource lookup in the activity already sees the chosen
     * language.
     */
    public override fun attachBaseContext(newBase: Context) {
        val updatedContext = updateBaseContextLocale(newBase)
        super.attachBaseContext(updatedContext)
    }

    fun displayToast(mString: Int) {
        // Uses the activity's resources, which carry the locale applied in attachBaseContext.
        Toast.makeText(applicationContext, resources.getString(mString), Toast.LENGTH_SHORT).show()
    }

    fun displayToast(mString: String?) {
        try {
            Toast.makeText(applicationContext, mString, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> switchActivity(packageContext: Context?, cls: Class<T>?) {
        startActivity(Intent(packageContext, cls))
    }

    override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()

    }

    fun getFbReferralCode(context: Context?) {
        // Takes target_url from the app-link data of this activity's launching intent; if any
        // piece is missing the result is null and nothing is stored.
        val targetUrl = AppLinks.getAppLinkData(intent)?.getString("target_url")?.let { Uri.parse(it) }
        if (targetUrl != null) {
            // A link without a referral parameter stores an empty code, replacing any earlier one.
            val code = targetUrl.getQueryParameter("referral") ?: ""
            Log.i("Facebook", "Referral Code: $code")
            UserPrefs.friendReferralCode = code
        }
    }
}
