/*
 * Turns settings menu actions into work. Each MenuAction subtype either calls a method on the
 * settings activity or its view model, or starts another screen, and most also send an analytics
 * select event first. A null action is ignored. Any subtype not matched by an earlier branch falls
 * to the last one and switches the app to English.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.net.Uri
import com.callazo.novel.ui.common.ShareDialog
import app.menu.MenuAction
import com.callazo.novel.ui.activity.AboutActivity
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.AppSession

class SettingEventCollector(private val activity: SettingComposeActivity) {
    suspend fun collect(event: MenuAction?) {
        event ?: return
        when (event) {
            is MenuAction.LogOutAction -> {
                // Runs the sign-out that matches how the user logged in, whereas LogOut below
                // calls the view model's logout API instead.
                activity.logoutAction()
            }

            is MenuAction.LogOut -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Logout")

                activity.viewModel.logoutApi()
            }

            is MenuAction.HelpAction -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Help")
                activity.startActivity(
                    Intent(
                        activity,
                        HelpCenterComposeActivity::class.java
                    )
                )
            }

            is MenuAction.CommunityAction -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Community")

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://www.facebook.com/storynestpage/")
                activity.startActivity(intent)
            }

            is MenuAction.AboutUsAction -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "About")
                activity.startActivity(Intent(activity, AboutActivity::class.java))
            }

            is MenuAction.ClearCacheAction -> {
                // No analytics event is sent here, because clearCache sends its own before showing
                // the confirmation dialog.
                activity.clearCache()
            }

            is MenuAction.ShareDialogAction -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Recommend to Friends")

                // The share texts are fixed here, not taken from string resources, so they stay
                // the same whatever language the app is set to.
                ShareDialog(
                    activity,
                    "Saya dah jatuh cinta dengan app ini. Giliran anda pula!",
                    "Join me on StoryNest: a mobile social reading app to get unlimited books and novels for FREE! http://get.storynest.example/?c=4jbgz1\n\nStoryNest adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui StoryNest, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.storynest.example.\n",
                ).shareOn(0)
            }

            is MenuAction.CheckUpdateAction -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Update App")

                // The result appears later as a toast or the update screen, since the lookup in
                // checkUpdateAvailable completes asynchronously.
                activity.checkUpdateAvailable()
            }

            is MenuAction.IndonesiaLanguageAction -> { // Bahasa Indonesia
                AnalyticsEvents.sendSelectEvent("Change Language", "Bahasa Indonesia")
                // changeLanguage receives an ISO 639-1 language code together with the activity.
                AppSession.changeLanguage("id", activity)
            }

            is MenuAction.MalayLanguageAction -> { // Bahasa Malaysia
                AnalyticsEvents.sendSelectEvent("Change Language", "Bahasa Malaysia")
                AppSession.changeLanguage("ms", activity)
            }

            else -> {  // English
                AnalyticsEvents.sendSelectEvent("Change Language", "English")
                AppSession.changeLanguage("en", activity)
            }
        }
    }
}
