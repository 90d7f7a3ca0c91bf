/*
 * Handles a back press by first leaving delete mode if it is on; otherwise it forwards to the
 * owner's back dispatcher, doing nothing when the owner is null.
 */
package com.callazo.novel.ui.screen

import androidx.activity.OnBackPressedDispatcherOwner

internal class BackPressAction(
    private val dispatcher: OnBackPressedDispatcherOwner?
) : Function0<Unit> {

    override fun invoke() {
        if (deleteMode.value) {
            deleteMode.value = false
        } else {
            dispatcher?.onBackPressedDispatcher?.onBackPressed()
        }
    }

}
