package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.ui.screen.SettingScreen

@Composable
fun SettingScreenContent(activity: SettingComposeActivity) {
    // Observe the setting event
    val settingEvent by activity.viewModel.settingEvent.collectAsStateWithLifecycle()

    // Handle the event
    LaunchedEffect(settingEvent) {
        // The effect is keyed on the event value, so it reruns only when the value changes.
        // Emitting an equal event again does not repeat the action.
        SettingEventCollector(activity).collect(settingEvent)
    }

    SettingScreen(activity, activity.viewModel)
}
