/*
 * Shows the full-screen camera preview for the account-settings activity. Captured bitmaps go to
 * BitmapUploadHandler, back presses clear openCamera, and loading flags show or dismiss the
 * activity's progress dialog. It is an AnimatedVisibilityScope extension so it can sit inside
 * AnimatedVisibility.
 */
package com.callazo.novel.ui.composeActivity

import androidx.camera.view.LifecycleCameraController
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.ui.screen.CameraScreen

@Composable
fun AnimatedVisibilityScope.CameraContent(
    controller: LifecycleCameraController,
    activity: AccSettingsComposeActivity
) {
    CameraScreen(
        controller,
        modifier = Modifier.fillMaxSize(),
        context = activity,
        onTakePhoto = BitmapUploadHandler(activity),
        onBackPressed = CloseCameraAction(activity),
        showLoading = ProgressDialogToggle(activity)
    )
}
