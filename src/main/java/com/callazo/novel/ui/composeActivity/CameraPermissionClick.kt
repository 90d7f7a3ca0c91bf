/*
 * Click handler for the camera action: if camera permission is already granted it sets the
 * activity's openCamera flag, otherwise it asks for the permission.
 */
package com.callazo.novel.ui.composeActivity

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import com.callazo.novel.ui.common.ImageSaveHelper

class CameraPermissionClick (private val activity: CreateNovelComposeActivity,
                             private val cameraPermission: ManagedActivityResultLauncher<String, Boolean>)  : () -> Unit {
    override fun invoke() {
        if(ImageSaveHelper().hasCameraPermission(activity)) {
            activity.openCamera.value = true
        }
        else if(!ImageSaveHelper().hasCameraPermission(activity)) {
            // The user's answer arrives as a Boolean in the launcher's own result callback, not
            // here.
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }
}
