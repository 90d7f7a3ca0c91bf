// Stand-in for the skeleton-loading library's skeleton screen (not served; the app names it i2.e_2): hides the placeholder and puts the real view back.
package i2;

import android.view.View;
import android.view.ViewGroup;

public final class e_2 {
    private final ViewGroup parent;
    private final View view;
    private final View skeleton;

    e_2(ViewGroup parent, View view, View skeleton) {
        this.parent = parent;
        this.view = view;
        this.skeleton = skeleton;
    }

    void show() {
        if (parent == null) return;
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(skeleton, index, view.getLayoutParams());
    }

    /** Hides the skeleton. */
    public void c() {
        if (parent == null || skeleton.getParent() != parent) return;
        skeleton.clearAnimation();
        int index = parent.indexOfChild(skeleton);
        parent.removeView(skeleton);
        parent.addView(view, index, view.getLayoutParams());
    }
}
