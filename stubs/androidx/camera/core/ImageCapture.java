// Stand-in for CameraX's ImageCapture (CameraX is not served): the flash modes and the capture callback.
package androidx.camera.core;

public final class ImageCapture {
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private ImageCapture() {
    }

    public abstract static class OnImageCapturedCallback {
        /** The frame is closed once the callback has it. */
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }
}
