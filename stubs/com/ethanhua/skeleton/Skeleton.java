// Stand-in for the skeleton-loading library's entry point (not served): binds a placeholder layout to a view while its data loads.
package com.ethanhua.skeleton;

import android.view.View;

public final class Skeleton {
    private Skeleton() {
    }

    /** Binds the skeleton to the view it will stand in for. */
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
