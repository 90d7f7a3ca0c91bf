/*
 * Callback that closes the timer by setting showTimer to false.
 */
package com.callazo.novel.ui.screen

object HideTimerAction : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowTimer(false)
    }
}
