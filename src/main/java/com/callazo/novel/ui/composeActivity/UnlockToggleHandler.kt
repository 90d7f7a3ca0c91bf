/*
 * Switch callback that inverts the shared unlock flag, ignoring the passed checked value.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState

internal class UnlockToggleHandler(private val unlock: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        unlock.value = !unlock.value
    }
}
