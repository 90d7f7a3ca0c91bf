// Stand-in for CameraX's ImageProxy (CameraX is not served): one captured frame.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class ImageProxy implements AutoCloseable {
    private final Bitmap bitmap;
    private final ImageInfo imageInfo;

    public ImageProxy(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.imageInfo = new ImageInfo(rotationDegrees);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    /**
     * Closing does nothing in this stub, unlike CameraX, where it releases the frame's underlying
     * image.
     */
    @Override
    public void close() {
    }

    public static final class ImageInfo {
        private final int rotationDegrees;

        ImageInfo(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }
}
