// Stand-in for androidx.metrics:metrics-performance (served only by Google's repository): the jank-state holder of a view hierarchy.
package androidx.metrics.performance;

import android.view.View;
import java.util.Map;
import java.util.WeakHashMap;

public final class PerformanceMetricsState {
    private static final Map<View, Holder> HOLDERS = new WeakHashMap<>();

    /** One holder per view hierarchy, kept for its root view. */
    public static synchronized Holder getHolderForHierarchy(View view) {
        View root = view.getRootView();
        Holder holder = HOLDERS.get(root);
        if (holder == null) {
            holder = new Holder();
            HOLDERS.put(root, holder);
        }
        return holder;
    }

    public static final class Holder {
        /** Set while jank is tracked for the hierarchy; nothing in the app tracks it, so it stays null. */
        private PerformanceMetricsState state;

        public PerformanceMetricsState getState() {
            return state;
        }
    }
}
