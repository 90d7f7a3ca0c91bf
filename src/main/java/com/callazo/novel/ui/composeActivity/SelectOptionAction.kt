/*
 * No-argument action tied to one option; every call makes that option the shared selection.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyText
import androidx.compose.runtime.MutableState

class SelectOptionAction(
    private val option: KeyText,
    private val selectedOption: MutableState<KeyText>
) : () -> Unit {
    override fun invoke() {
        selectedOption.value = option
    }
}
