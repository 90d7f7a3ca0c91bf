/*
 * Renders the full-screen camera inside an animated-visibility scope and wires its callbacks to
 * the hosting edit activity. A captured bitmap goes into the activity's view model and is read
 * back from there. It is then converted through ImageSaveHelper under the name "coverPage", and
 * the resulting uri and file are stored on the activity before updateCoverPage runs.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.ui.common.ImageSaveHelper
import com.callazo.novel.ui.screen.CameraScreen
import androidx.camera.view.LifecycleCameraController
import androidx.compose.animation.AnimatedVisibilityScope

class BottomBarCameraContent(
    private val controller: LifecycleCameraController,
    private val activity: EditNovelComposeActivity
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        CameraScreen(
            controller = this@BottomBarCameraContent.controller,
            modifier = Modifier.fillMaxSize(),
            context = this@BottomBarCameraContent.activity,
            onTakePhoto = { bitmap ->
                this@BottomBarCameraContent.activity.mViewModel.updateBitmap(bitmap)
                val currentBitmap = this@BottomBarCameraContent.activity.mViewModel.bitmap.value
                if (currentBitmap != null) {
                    // Runs only when the view model holds a bitmap after the update;
                    // updateCoverPage below runs in both cases.
                    ImageSaveHelper().convertBitmap(
                        this@BottomBarCameraContent.activity,
                        currentBitmap, "coverPage",
                        { uri -> this@BottomBarCameraContent.activity.uploadedImage.value = uri },
                        { file -> this@BottomBarCameraContent.activity.fileImage.value = file }
                    )
                }
                this@BottomBarCameraContent.activity.updateCoverPage()
            },
            onBackPressed = { this@BottomBarCameraContent.activity.openCamera.value = false },
            showLoading = { loading ->
                if (loading) {
                    // Loading state maps directly onto the activity's progress dialog: true shows
                    // it and false dismisses it.
                    this@BottomBarCameraContent.activity.progressDialog.show()
                } else {
                    this@BottomBarCameraContent.activity.progressDialog.dismiss()
                }
            }
        )
    }
}
