package views;

import android.view.View;
import android.view.ViewGroup;

/// Finds a view by id among the descendants of a binding's root, as generated view bindings do.
public final class ViewFinder {
  private ViewFinder() {
  }

  /// The first child subtree of rootView holding a view with this id, or null. The root itself is
  /// not matched, so a root that is not a ViewGroup has nothing to find.
  public static View findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  public static View findChildView(View rootView, int id) {
    return findChildViewById(rootView, id);
  }
}
