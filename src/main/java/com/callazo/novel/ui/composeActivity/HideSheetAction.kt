/*
 * Closes the bottom sheet by clearing the activity's showBottomSheet flag inside a coroutine
 * launched on the supplied scope rather than directly in the caller.
 */
package com.callazo.novel.ui.composeActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAction(
    private val coroutineScope: CoroutineScope,
    private val activity: EditNovelComposeActivity
) :
    () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            activity.showBottomSheet.value = false
        }
    }
}
