package com.callazo.novel.ui.screen

/**
 * Opens the time picker used for scheduled publishing.
 */
private object ShowTimerAction : () -> Unit {
    override fun invoke() {
        mViewModel.showTimer = true
    }
}
