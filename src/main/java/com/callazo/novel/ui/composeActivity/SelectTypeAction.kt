/*
 * No-argument action tied to one type; each call stores that type as the shared selection.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyText
import androidx.compose.runtime.MutableState

class SelectTypeAction(
    private val type: KeyText,
    private val selectedType: MutableState<KeyText>
) : () -> Unit {
    override fun invoke() {
        selectedType.value = type
    }
}
