package com.callazo.novel.ui.composeActivity

import kh.g_2
import kotlinx.coroutines.CoroutineScope

class DismissCameraSheetAction(
    private val coroutineScope: CoroutineScope,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    /**
     * Only hides the camera sheet; no picked or captured image is touched.
     */
    override fun invoke() {
        g_2.d(this.coroutineScope, null, null, {
            this@DismissCameraSheetAction.activity.showCameraSheet.value = false
        }, 3, null)
    }
}
