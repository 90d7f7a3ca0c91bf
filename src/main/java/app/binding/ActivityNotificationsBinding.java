/*
 * Binds the notifications layout: a nested header binding, a tab strip and a ViewPager under a
 * LinearLayout root. inflate creates the tree, attaches it on request and hands it to bind. bind
 * finds the three ids in order and either builds the binding or throws a NullPointerException
 * naming the first absent id. getRoot_2 offers the same root typed as a plain View.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import views.ViewFinder;

/// Binding for the activity_notifications layout (the name the screens use)
public final class ActivityNotificationsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  /**
   * The app's own widget type; the cast in bind requires the view with id tabs to be a
   * PagerSlidingTabStrip.
   */
  @NonNull
  public final PagerSlidingTabStrip tabs;

  @NonNull
  public final ViewPager viewPager;

  private ActivityNotificationsBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull PagerSlidingTabStrip tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// The root as a plain View, under the name the screens call.
  @NonNull
  public View getRoot_2() {
    // Same object as getRoot, widened to View.
    return getRoot();
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root for bind; attaching, when asked,
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Built before the tabs and viewPager lookups and discarded if either fails.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.tabs;
      PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) ViewFinder.findChildView(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewFinder.findChildView(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // All three children were found; rootView must be a LinearLayout for this cast.
      return new ActivityNotificationsBinding((LinearLayout) rootView, header, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
