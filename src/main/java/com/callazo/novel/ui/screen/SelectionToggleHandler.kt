package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.Notifications
import k2.r1_2

class SelectionToggleHandler(
    private val item: Notifications,
    private val checkState: r1_2<Boolean>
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
