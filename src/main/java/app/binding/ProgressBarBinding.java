/*
 * Binds the progress_bar_layout, a LinearLayout root holding a single Lottie animation view, into
 * final fields. inflate creates the view and passes it to bind, which throws when animationView is
 * absent, so every instance holds a non-null animation view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.callazo.novel.R;

import views.ViewFinder;

public final class ProgressBarBinding {
    private final LinearLayout rootView;

    public final LottieAnimationView animationView;

    private ProgressBarBinding(LinearLayout rootView, LottieAnimationView animationView) {
        this.rootView = rootView;
        this.animationView = animationView;
    }

    public static ProgressBarBinding bind(View rootView) {
        // Set before the one lookup, so the throw below always reports R.id.animationView.
        int id;
        missingId: {
            id = R.id.animationView;
            LottieAnimationView animationView = (LottieAnimationView) ViewFinder.findChildViewById(rootView, R.id.animationView);
            if (animationView != null) {
                // The cast throws ClassCastException if the layout root is not a LinearLayout.
                return new ProgressBarBinding((LinearLayout) rootView, animationView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ProgressBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // Uses parent only for layout params; attaching, when requested, happens through addView
        // and requires a non-null parent.
        android.view.View root = inflater.inflate(R.layout.progress_bar_layout, parent, false);
        if(attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        return getRoot();
    }
}
