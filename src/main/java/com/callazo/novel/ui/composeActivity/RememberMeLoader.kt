/*
 * Restores the remember-me checkbox state and, only when it is on, fills in the username with the
 * saved email.
 */
package com.callazo.novel.ui.composeActivity

import app.prefs.UserPrefs
import kotlinx.coroutines.CoroutineScope

class RememberMeLoader(private val activity: LoginComposeActivity) {
    suspend operator fun CoroutineScope.invoke() {
        activity.checkState.value = UserPrefs.rememberMe
        if (UserPrefs.rememberMe) {
            // A null saved email becomes an empty string; when remember-me is off, usernameInput
            // is left unchanged.
            activity.usernameInput.value = UserPrefs.rememberedEmail ?: ""
        }
    }
}
