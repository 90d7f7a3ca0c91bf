/*
 * Hides the camera sheet by clearing the activity's showCameraSheet flag inside a coroutine
 * launched on the supplied scope.
 */
package com.callazo.novel.ui.composeActivity

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class DismissCameraSheetAction(
    private val coroutineScope: CoroutineScope,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        this.coroutineScope.launch {
            this@DismissCameraSheetAction.activity.showCameraSheet.value = false
        }
    }
}
