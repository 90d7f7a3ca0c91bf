// Stand-in for CameraX's CameraSelector (CameraX is not served): which way the camera faces.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector("back");
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector("front");

    private final String facing;

    private CameraSelector(String facing) {
        this.facing = facing;
    }

    @Override
    public String toString() {
        return "CameraSelector{" + facing + "}";
    }
}
