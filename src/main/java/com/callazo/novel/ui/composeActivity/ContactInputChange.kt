/*
 * Stores each string it receives into the shared contact state, replacing the previous value.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState

class ContactInputChange(
    private val contactInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        contactInput.value = it
    }
}
