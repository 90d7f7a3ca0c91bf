/*
 * Callback that closes the publish sheet by setting showPublish to false.
 */
package com.callazo.novel.ui.screen

object HidePublishAction : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowPublish(false)
    }
}
