/*
 * Click handler for the camera option. If camera permission is already granted, it opens the
 * camera by setting the activity's openCamera flag. Otherwise it launches the CAMERA permission
 * request through the passed launcher.
 */
package com.callazo.novel.ui.composeActivity

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import com.callazo.novel.ui.common.ImageSaveHelper

class CameraPermissionAction(
    private val activity: AccSettingsComposeActivity,
    private val cameraPermission: ActivityResultLauncher<String>
) : () -> Unit {
    override fun invoke() {
        if (ImageSaveHelper().hasCameraPermission(activity)) {
            activity.openCamera.value = true
        } else if (!ImageSaveHelper().hasCameraPermission(activity)) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }
}
