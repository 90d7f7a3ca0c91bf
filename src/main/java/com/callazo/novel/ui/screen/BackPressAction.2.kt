package com.callazo.novel.ui.screen

import androidx.activity.OnBackPressedDispatcherOwner

/**
 * Does nothing when the owner or its dispatcher is null.
 */
private class BackPressAction(private val dispatcher: OnBackPressedDispatcherOwner?) : () -> Unit {
    override fun invoke() {
        dispatcher?.onBackPressedDispatcher?.onBackPressed()
    }
}
