/*
 * Register-click callback that sends an analytics select event and then launches
 * RegistrationComposeActivity from the login activity.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import com.callazo.novel.util.AnalyticsEvents

class RegisterClickAction(private val activity: LoginComposeActivity) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.sendSelectEvent("btn_click", "register")
        // Explicit intent; nothing here finishes the login activity.
        val intent = Intent(
            activity,
            RegistrationComposeActivity::class.java
        )
        activity.startActivity(intent)
    }
}
