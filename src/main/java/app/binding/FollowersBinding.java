/*
 * Gives typed access to the views of the activity_followers layout: a nested header binding, a
 * TabLayout and a ViewPager2. inflate builds the tree from the layout and passes its root to bind.
 * bind resolves each child in turn and constructs the object only when all are found, so every
 * field is non-null after creation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_followers layout
public final class FollowersBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private FollowersBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderWithoutMenuBinding header, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// Returns the root as a plain View.
  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static FollowersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. The addView
    // call below then attaches it only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_followers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching. When a search returns null, the break leaves id
    // naming that view, and the exception below reports it.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The header is bound before the tabs are looked up. If the nested bind throws, its
      // exception escapes instead of the missing-id one.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewFinder.findChildView(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewFinder.findChildView(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FollowersBinding((LinearLayout) rootView, header, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
