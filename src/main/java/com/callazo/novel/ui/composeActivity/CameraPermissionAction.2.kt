/*
 * Opens the in-activity camera when the camera permission is already granted, and otherwise asks
 * for it through the supplied launcher.
 */
package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import com.callazo.novel.ui.common.ImageSaveHelper

class EditNovelCameraPermissionAction(
    private val activity: EditNovelComposeActivity,
    private val cameraPermission: ActivityResultLauncher<String>
) : Function0<Unit> {
    override fun invoke() {
        if (ImageSaveHelper().hasCameraPermission(this.activity)) {
            this.activity.openCamera.value = true
        } else if (!ImageSaveHelper().hasCameraPermission(this.activity)) {
            // On this path openCamera is left unchanged, and the request uses the platform CAMERA
            // permission name.
            this.cameraPermission.launch("android.permission.CAMERA")
        }
    }
}
