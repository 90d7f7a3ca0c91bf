package com.callazo.novel.ui.composeActivity

import c.h_2
import kh.g_2
import kh.j0_2

class PickImageAction(
    private val getContent: h_2,
    private val coroutineScope: j0_2,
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
