/*
 * Runs a camera capture flow in Compose: a live CameraX preview with buttons to switch lens, close
 * and shoot, then a full-screen review of the captured photo with cancel and confirm buttons. Two
 * file-level states, displayPic and showDisplay, link the three functions. takePhoto fills them
 * from the capture callback, CameraScreen reads showDisplay to overlay PicturePreviewScreen, and
 * the review buttons and back handling reset them. Because these states live at file level, they
 * outlast any single composition, so a stored bitmap stays until Cancel or clearData resets it.
 * The loading flag goes on before a capture and goes off when either capture callback finishes.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.compose.runtime.Composable
import com.callazo.novel.R

/**
 * Holds the last captured, already rotated bitmap. It is null until a capture succeeds, and again
 * after Cancel or clearData.
 */
private var displayPic = mutableStateOf<Bitmap?>(null)
/**
 * True while the captured photo is being reviewed. A successful capture sets it, and Cancel or the
 * first back press clears it.
 */
private var showDisplay = mutableStateOf(false)

@Composable
fun CameraScreen(
    controller: LifecycleCameraController,
    modifier: Modifier = Modifier,
    context: Context,
    onTakePhoto: (Bitmap?) -> Unit,
    onBackPressed: () -> Unit,
    showLoading: (Boolean) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val backPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Back closes the review overlay first, if it is shown. Only a back press with no overlay
    // clears the stored bitmap and leaves the screen. clearData does not touch showDisplay, but
    // showDisplay is already false in that branch.
    BackHandler(enabled = true) {
        if (showDisplay.value) {
            showDisplay.value = false
        } else {
            clearData()
            onBackPressed()
        }
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The factory's own context parameter shadows the function's context. The controller is
        // attached and bound to the lifecycle when the view is created.
        AndroidView(
            factory = { context ->
                PreviewView(context).apply {
                    this.controller = controller
                    controller.bindToLifecycle(lifecycleOwner)
                }
            },
            modifier = modifier
        )
        Icon(
            imageVector = Icons.Filled.Cameraswitch,
            contentDescription = "Switch camera",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(48.dp)
                .size(48.dp)
                .background(colorResource(id = R.color.grey_f0f0f3), shape = CircleShape)
                .clickable {
                    // Swaps between the default back and front cameras. Any selector that is not
                    // the default back camera, including a custom one, switches to the back
                    // camera.
                    controller.cameraSelector =
                        if (controller.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                            CameraSelector.DEFAULT_FRONT_CAMERA
                        } else {
                            CameraSelector.DEFAULT_BACK_CAMERA
                        }
                }
                .padding(12.dp)
        )
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close camera",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(36.dp)
                .size(48.dp)
                .background(colorResource(id = R.color.grey_f0f0f3), shape = CircleShape)
                .clickable {
                    // Sends the close through the dispatcher, so the BackHandler above treats it
                    // like a system back press. With no dispatcher owner, the tap does nothing.
                    backPressedDispatcher?.onBackPressed()
                }
                .padding(12.dp)
        )
        Icon(
            imageVector = Icons.Filled.Camera,
            contentDescription = "Take photo",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(48.dp)
                .size(48.dp)
                .background(colorResource(id = R.color.grey_f0f0f3), shape = CircleShape)
                .clickable {
                    // Loading is turned on before the capture starts. takePhoto turns it off in
                    // both its success and error callbacks.
                    showLoading(true)
                    takePhoto(controller, context) { showLoading(it) }
                }
                .padding(12.dp)
        )
        // The overlay is drawn last in the Box, so it covers the preview and its buttons.
        if (showDisplay.value) {
            PicturePreviewScreen(onTakePhoto, backPressedDispatcher)
        }
    }
}

@Composable
fun PicturePreviewScreen(
    onTakePhoto: (Bitmap?) -> Unit,
    backPressedDispatcher: OnBackPressedDispatcher?
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.black)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is drawn only when a bitmap exists. Otherwise only the two buttons appear on
        // black.
        displayPic.value?.asImageBitmap()?.let {
            Image(
                bitmap = it,
                contentDescription = "some useful description",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
        }
        Row(modifier = Modifier.fillMaxWidth().wrapContentSize(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Cancel",
                modifier = Modifier
                    .padding(48.dp)
                    .size(48.dp)
                    .background(colorResource(id = R.color.grey_f0f0f3), shape = CircleShape)
                    .clickable {
                        // Cancel discards the photo and reports null to the caller, but the camera
                        // preview stays open.
                        showDisplay.value = false
                        displayPic.value = null
                        onTakePhoto(null)
                    }
                    .padding(12.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "OK",
                modifier = Modifier
                    .padding(48.dp)
                    .size(48.dp)
                    .background(colorResource(id = R.color.grey_f0f0f3), shape = CircleShape)
                    .clickable {
                        // Confirm hands the bitmap to the caller without clearing displayPic here.
                        onTakePhoto(displayPic.value)
                        // Both presses reach the BackHandler in CameraScreen. The first finds
                        // showDisplay true and hides the overlay. The second finds it false, so it
                        // clears displayPic and calls onBackPressed.
                        backPressedDispatcher?.onBackPressed()
                        backPressedDispatcher?.onBackPressed()
                    }
                    .padding(12.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Resets only the bitmap. showDisplay keeps its current value.
 */
fun clearData() {
    displayPic.value = null
}

/**
 * Captures one frame into memory. Callbacks run on the main executor, so the state writes and
 * showLoading calls happen on the main thread.
 */
private fun takePhoto(
    controller: LifecycleCameraController,
    context: Context,
    showLoading: (Boolean) -> Unit
) {
    controller.takePicture(
        ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                // The matrix rotates by the sensor's reported angle. For example, rotationDegrees
                // 90 on a 4000x3000 frame yields a 3000x4000 upright bitmap.
                val matrix = Matrix().apply {
                    postRotate(image.imageInfo.rotationDegrees.toFloat())
                }
                // Copies the full frame from (0,0) at the image's width and height through the
                // rotation matrix, with filtering on to smooth the result.
                val rotatedBitmap = Bitmap.createBitmap(
                    image.toBitmap(),
                    0,
                    0,
                    image.width,
                    image.height,
                    matrix,
                    true
                )
                // Closes the frame only after the bitmap is built, because toBitmap reads the
                // image's buffers. Closing releases the frame back to CameraX.
                image.close()
                // Setting showDisplay after displayPic means the overlay never opens without the
                // new bitmap in place.
                displayPic.value = rotatedBitmap
                showDisplay.value = true
                showLoading(false)
            }

            override fun onError(exception: ImageCaptureException) {
                super.onError(exception)
                // On failure no overlay opens, and displayPic keeps whatever value it held before.
                Log.e("Camera", "Couldn't take photo: ", exception)
                showLoading(false)
            }
        }
    )
}
