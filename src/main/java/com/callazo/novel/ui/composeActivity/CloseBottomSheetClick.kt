/*
 * Click handler that hides the bottom sheet by setting the activity's showBottomSheet flag to
 * false inside a coroutine on the given scope.
 */
package com.callazo.novel.ui.composeActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloseBottomSheetClick (private val coroutineScope: CoroutineScope,
                             private val activity: CreateNovelComposeActivity): () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            activity.showBottomSheet.value = false
        }
    }
}
