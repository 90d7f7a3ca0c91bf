// Stand-in for the skeleton-loading library's skeleton screen (not served): shows a placeholder layout, fading, in place of a view, and puts the view back on hide().
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import androidx.core.content.ContextCompat;

public final class ViewSkeletonScreen {
    private final ViewGroup parent;
    private final View view;
    private final View skeleton;

    private ViewSkeletonScreen(ViewGroup parent, View view, View skeleton) {
        this.parent = parent;
        this.view = view;
        this.skeleton = skeleton;
    }

    private void show() {
        if (parent == null) return;
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(skeleton, index, view.getLayoutParams());
    }

    /** Hides the skeleton. */
    public void hide() {
        if (parent == null || skeleton.getParent() != parent) return;
        skeleton.clearAnimation();
        int index = parent.indexOfChild(skeleton);
        parent.removeView(skeleton);
        parent.addView(view, index, view.getLayoutParams());
    }

    public static final class Builder {
        private final View view;
        private int layoutRes;
        private int duration = 1000;
        private int colorRes;

        Builder(View view) {
            this.view = view;
        }

        /** The placeholder layout. */
        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** How long one shimmer pass takes, in milliseconds. */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /** The shimmer colour. */
        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** The shimmer's angle, in degrees; the shimmer here is a fade, which has no angle. */
        public Builder angle(int angle) {
            return this;
        }

        /** Puts the placeholder, shimmering, where the view was; the returned screen puts the view back. */
        public ViewSkeletonScreen show() {
            ViewGroup parent = (ViewGroup) view.getParent();
            View skeleton = LayoutInflater.from(view.getContext()).inflate(layoutRes, parent, false);
            if (colorRes != 0) skeleton.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
            AlphaAnimation shimmer = new AlphaAnimation(1f, 0.4f);
            shimmer.setDuration(duration);
            shimmer.setRepeatMode(Animation.REVERSE);
            shimmer.setRepeatCount(Animation.INFINITE);
            ViewSkeletonScreen screen = new ViewSkeletonScreen(parent, view, skeleton);
            screen.show();
            skeleton.startAnimation(shimmer);
            return screen;
        }
    }
}
