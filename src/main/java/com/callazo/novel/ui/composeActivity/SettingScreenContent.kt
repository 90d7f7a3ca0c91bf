/*
 * Draws the settings screen and, while it stays in composition, hands each view model setting
 * event to a new SettingEventCollector.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.callazo.novel.ui.screen.SettingScreen

@Composable
fun SettingScreenContent(activity: SettingComposeActivity) {
    // Handle each setting event as it is emitted
    LaunchedEffect(Unit) {
        // The Unit key starts collection only once, and it is cancelled when the screen leaves
        // composition.
        activity.viewModel.settingEvent.collect { SettingEventCollector(activity).collect(it) }
    }

    SettingScreen(activity, activity.viewModel)
}
