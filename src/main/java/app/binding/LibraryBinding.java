/*
 * Wraps the library layout's three views: a search button, a PagerSlidingTabStrip and a ViewPager.
 * inflate creates the tree and calls bind, which finds each child in that order and throws with
 * the resource name of the first one absent; otherwise it builds the binding with all fields
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import views.ViewFinder;

/// Binding for the fragment_library layout
public final class LibraryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearchBtn;

  @NonNull
  public final PagerSlidingTabStrip tabs;

  @NonNull
  public final ViewPager viewPager;

  private LibraryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSearchBtn, @NonNull PagerSlidingTabStrip tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.ivSearchBtn = ivSearchBtn;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root comes back unattached since attachToRoot is false; a true attachToParent then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.ivSearchBtn;
      ImageView ivSearchBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivSearchBtn == null) {
        break missingId;
      }

      id = R.id.tabs;
      // PagerSlidingTabStrip is a custom widget class; a view with this id of another type throws
      // ClassCastException at this cast.
      PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) ViewFinder.findChildView(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewFinder.findChildView(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // All three lookups succeeded here; rootView must also be a LinearLayout for the cast to
      // pass.
      return new LibraryBinding((LinearLayout) rootView, ivSearchBtn, tabs, viewPager);
    }
    // If tabs is found missing, viewPager is never looked up and the message names tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
