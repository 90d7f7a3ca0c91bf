// Stand-in for CameraX's PreviewView (CameraX is not served): the view that shows what the controller's camera sees.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class PreviewView extends FrameLayout {
    private CameraController controller;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public CameraController getController() {
        return controller;
    }

    /** The preview shows the camera's plain grey picture while a controller is set. */
    public void setController(CameraController controller) {
        this.controller = controller;
        setBackgroundColor(controller == null ? Color.BLACK : Color.GRAY);
    }
}
