/*
 * Fills the screen with a Surface in the theme's background color and renders the login screen
 * inside it.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class LoginScaffoldContent(private val activity: LoginComposeActivity) {
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // A new LoginScreenContent is constructed on each recomposition and invoked at once
            // through its operator.
            LoginScreenContent(activity)()
        }
    }
}
