package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Fills the full width with the theme's background colour and draws the settings screen content
 * inside, passing the activity through unchanged.
 */
@Composable
fun SettingScaffoldContent(activity: SettingComposeActivity) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background
    ) {
        SettingScreenContent(activity)
    }
}
