/*
 * Publishes the chosen comment, or null, to the shared selectedCommentDetails holder that other
 * screens read.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.ui.screen.selectedCommentDetails

import com.callazo.novel.data.model.Comments

class SelectedCommentSetter(private val activity: NovelDetailsComposeActivity) : (Comments?) -> Unit {
    override fun invoke(comment: Comments?) {
        selectedCommentDetails.value = comment
    }
}
