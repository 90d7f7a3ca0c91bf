/*
 * Hosts the camera inside the create-novel activity and routes its callbacks into that activity's
 * state. A taken photo goes through the view model and then ImageSaveHelper, and the openCamera
 * flag controls whether the camera stays up. showLoading drives the activity's progress dialog.
 */
package com.callazo.novel.ui.composeActivity

import androidx.camera.view.LifecycleCameraController
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.ui.common.ImageSaveHelper
import com.callazo.novel.ui.screen.CameraScreen

// Camera over the create screen: a kept photo becomes the cover, as a gallery pick does, and closes the camera.
@Composable
fun CameraPreview(controller: LifecycleCameraController, activity: CreateNovelComposeActivity) {
    // The bitmap is stored with updateBitmap and then read back from the view model. If that read
    // gives null, convertBitmap is skipped, but openCamera is still cleared, so the camera closes
    // either way.
    CameraScreen(
        controller,
        modifier = Modifier.fillMaxSize(),
        context = activity,
        onTakePhoto = { bitmap ->
            activity.mViewModel.updateBitmap(bitmap)
            activity.mViewModel.bitmap.value?.let {
                ImageSaveHelper().convertBitmap(activity, it, "coverPage", CreateNovelUploadedImageSetter(activity), CreateNovelFileImageSetter(activity))
            }
            activity.openCamera.value = false
        },
        onBackPressed = { activity.openCamera.value = false },
        showLoading = { if (it) activity.progressDialog.show() else activity.progressDialog.dismiss() }
    )
}
