/*
 * Callback that clears the shared selectedCommentDetails state by setting it to null.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.ui.screen.selectedCommentDetails

class ClearCommentDetailsAction(
	private val activity: NovelDetailsComposeActivity,
) : Function0<Unit> {
	override fun invoke() {
		selectedCommentDetails.value = null
	}
}
