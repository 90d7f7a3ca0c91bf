/*
 * Opens the system content picker for any image type and, right after launching it, hides the
 * camera sheet through a coroutine on the supplied scope.
 */
package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class EditNovelPickImageAction(
    private val getContent: ActivityResultLauncher<String>,
    private val coroutineScope: CoroutineScope,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        this.getContent.launch("image/*")
        this.coroutineScope.launch {
            this@EditNovelPickImageAction.activity.showCameraSheet.value = false
        }
    }
}
