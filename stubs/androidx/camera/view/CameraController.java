// Stand-in for CameraX's CameraController (CameraX is not served): a camera that, while bound to a started lifecycle with image capture enabled, captures a frame when asked.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import java.util.concurrent.Executor;

public abstract class CameraController {
    public static final int IMAGE_CAPTURE = 1;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    final Context context;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    private int enabledUseCases = IMAGE_CAPTURE;
    private int imageCaptureFlashMode = ImageCapture.FLASH_MODE_OFF;
    LifecycleOwner lifecycleOwner;

    CameraController(Context context) {
        this.context = context.getApplicationContext();
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
    }

    public void setEnabledUseCases(int useCases) {
        this.enabledUseCases = useCases;
    }

    public void setImageCaptureFlashMode(int flashMode) {
        this.imageCaptureFlashMode = flashMode;
    }

    /** Captures the frame the camera sees: a plain grey frame, with the sensor rotation usual for the camera chosen. */
    public void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        if ((enabledUseCases & IMAGE_CAPTURE) == 0 || lifecycleOwner == null
                || !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Camera is not ready for image capture", null)));
            return;
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.GRAY);
        int rotation = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA ? 270 : 90;
        executor.execute(() -> callback.onCaptureSuccess(new ImageProxy(frame, rotation)));
    }
}
