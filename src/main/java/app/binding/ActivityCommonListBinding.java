/*
 * Binds the common list layout, giving a nested header binding, a RecyclerView and a TextView from
 * a LinearLayout root. inflate creates and optionally attaches the tree, then bind finds the three
 * ids in order and builds the object only if all exist. A missing id ends in a
 * NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_common_list layout (the name the screens use)
public final class ActivityCommonListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvChaptersList;

  /**
   * Part of the same layout as the list, so both are bound together and neither can be null once
   * bind returns.
   */
  @NonNull
  public final TextView tvErrorMsg;

  private ActivityCommonListBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvChaptersList, @NonNull TextView tvErrorMsg) {
    this.rootView = rootView;
    this.header = header;
    this.rvChaptersList = rvChaptersList;
    this.tvErrorMsg = tvErrorMsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false at inflate time so the returned view is the layout root for bind.
    View root = inflater.inflate(R.layout.activity_common_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Created immediately; a later missing view discards it.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvChaptersList;
      RecyclerView rvChaptersList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvChaptersList == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      // Cast to TextView; a different view type here throws ClassCastException, not the
      // missing-view error.
      TextView tvErrorMsg = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast.
      return new ActivityCommonListBinding((LinearLayout) rootView, header, rvChaptersList, tvErrorMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
