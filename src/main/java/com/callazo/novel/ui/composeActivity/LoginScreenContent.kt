/*
 * Composable wrapper that only delegates rendering to the activity's LoginScreen.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

class LoginScreenContent(private val activity: LoginComposeActivity) {
    @Composable
    operator fun invoke() {
        activity.LoginScreen()
    }
}
