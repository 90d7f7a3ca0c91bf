/*
 * Draws a Switch bound to the shared unlock flag, and its toggles go through UnlockToggleHandler.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Unlock toggle with horizontal padding. */
@Composable
private fun UnlockSwitchContent(unlock : MutableState<Boolean>) {
    // remember(unlock) keeps one handler across recompositions and makes a new one only when a
    // different state object is passed.
    Switch(
        checked = unlock.value,
        onCheckedChange = remember(unlock) { UnlockToggleHandler(unlock) },
        modifier = Modifier
            .padding(horizontal = 16.dp)
    )
}
