package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.Notifications
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState

private class SelectionCheckboxContent(
    private val checkState: MutableState<Boolean>,
    private val item: Notifications
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        val active = checkState.value
        val onCheckedChange = remember(checkState, item) {
            SelectionToggleHandler(item, checkState)
        }
        Checkbox(
            active,
            onCheckedChange,
        )
    }
}
