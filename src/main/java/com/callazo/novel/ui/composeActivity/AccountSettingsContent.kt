/*
 * Draws the account settings screen inside a full-width surface that uses the current Material
 * theme's surface color.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class AccountSettingsContent(private val activity: AccSettingsComposeActivity) {
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface
        ) {
            // The screen content comes from the held activity, and this wrapper keeps no state of
            // its own.
            activity.AccountSettingsScreen()
        }
    }
}
