/*
 * Callback that opens the timer by setting showTimer to true.
 */
package com.callazo.novel.ui.screen

object ShowTimerAction : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowTimer(true)
    }
}
