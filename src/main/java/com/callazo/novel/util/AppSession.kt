/*
 * Holds the signed-in user id and switches the app language by saving the choice, applying the
 * locale and restarting the main screen.
 */
package com.callazo.novel.util

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import app.prefs.UserPrefs
import java.util.Locale

object AppSession {

    private var myLocale: Locale? = null
    private var languageState = 0

    /**
     * Starts at 0, which AnalyticsEvents.setUserId reports as Guest, as it does -1.
     */
    var userId = 0L



    /**
     * langCode must not be null, because the !! throws before the preference is saved.
     */
    @JvmStatic
    fun changeLanguage(langCode: String?, activity: Activity) {

        //Saving Selected Language to Pref
        UserPrefs.languageCode = langCode!!

        //Changing Language
        myLocale = Locale(langCode)
        Locale.setDefault(myLocale)
        val config = Configuration(activity.resources.configuration)
        config.setLocale(myLocale)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(myLocale))
        activity.resources.updateConfiguration(
            config,
            activity.resources.displayMetrics
        )

        languageState = 1

        val intent = Intent(activity, MainComposeActivity::class.java)
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task, so
        // screens that were open are built again under the new locale.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
