/*
 * Text-change callback that writes each new input string into the shared MutableState.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState

private class InformationInputChangeHandler(private val informationInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        informationInput.value = it
    }
}
