package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import kh.g_2
import kotlinx.coroutines.CoroutineScope

class PickImageAction(
    private val getContent: ActivityResultLauncher,
    private val coroutineScope: CoroutineScope,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        // The picker accepts any image type.
        this.getContent.a("image/*")
        // The sheet-hiding block is passed to coroutineScope after the picker request.
        g_2.d(this.coroutineScope, null, null, {
            this@PickImageAction.activity.showCameraSheet.value = false
        }, 3, null)
    }
}
