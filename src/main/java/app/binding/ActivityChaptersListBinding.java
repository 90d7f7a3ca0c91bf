/*
 * Gives typed access to a LinearLayout root that holds a nested header binding and a RecyclerView,
 * found by id. inflate creates the tree and delegates to bind, which checks the two ids in order
 * and throws a NullPointerException naming the first one missing instead of returning a partial
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_chapters_list layout
public final class ActivityChaptersListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvChapters;

  private ActivityChaptersListBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvChapters) {
    this.rootView = rootView;
    this.header = header;
    this.rvChapters = rvChapters;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChaptersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChaptersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chapters_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the root was inflated unattached
      // so that bind receives the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChaptersListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvChapters;
      // A view with this id that is not a RecyclerView fails the cast with ClassCastException
      // rather than the missing-view error.
      RecyclerView rvChapters = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvChapters == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded; rootView must itself be a LinearLayout or this
      // cast throws.
      return new ActivityChaptersListBinding((LinearLayout) rootView, header, rvChapters);
    }
    // Resolves the numeric id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
