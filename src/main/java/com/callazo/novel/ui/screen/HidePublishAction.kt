package com.callazo.novel.ui.screen

/**
 * Closes the publish sheet; no chapter request is sent from here.
 */
private object HidePublishAction : () -> Unit {
    override fun invoke() {
        mViewModel.showPublish = false
    }
}
