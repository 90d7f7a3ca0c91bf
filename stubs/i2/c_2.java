// Stand-in for the skeleton-loading library's builder (not served; the app names it i2.c_2): shows a placeholder layout in place of a view while its data loads.
package i2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import androidx.core.content.ContextCompat;

public final class c_2 {
    private final View view;
    private int layoutRes;
    private int duration = 1000;
    private int colorRes;

    private c_2(View view) {
        this.view = view;
    }

    /** Binds the skeleton to the view it will stand in for. */
    public static c_2 a(View view) {
        return new c_2(view);
    }

    /** The placeholder layout. */
    public c_2 j(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** How long one shimmer pass takes, in milliseconds. */
    public c_2 i(int duration) {
        this.duration = duration;
        return this;
    }

    /** The shimmer colour. */
    public c_2 h(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /** The shimmer's angle, in degrees; the shimmer here is a fade, which has no angle. */
    public c_2 g(int angle) {
        return this;
    }

    /** Puts the placeholder, shimmering, where the view was; the returned screen puts the view back. */
    public e_2 k() {
        ViewGroup parent = (ViewGroup) view.getParent();
        View skeleton = LayoutInflater.from(view.getContext()).inflate(layoutRes, parent, false);
        if (colorRes != 0) skeleton.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        AlphaAnimation shimmer = new AlphaAnimation(1f, 0.4f);
        shimmer.setDuration(duration);
        shimmer.setRepeatMode(Animation.REVERSE);
        shimmer.setRepeatCount(Animation.INFINITE);
        e_2 screen = new e_2(parent, view, skeleton);
        screen.show();
        skeleton.startAnimation(shimmer);
        return screen;
    }
}
