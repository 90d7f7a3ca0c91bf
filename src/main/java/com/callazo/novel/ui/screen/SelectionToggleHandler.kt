package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.Notifications
import androidx.compose.runtime.MutableState

class SelectionToggleHandler(
    private val item: Notifications,
    private val checkState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        checkState.value = !checkState.value

        if (checkState.value) {
            selectedEncodedId.add(item.encodedId ?: "")
        } else {
            selectedEncodedId.remove(item.encodedId)
        }
    }
}
