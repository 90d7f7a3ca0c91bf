/*
 * Gives a screen typed access to the toolbar, its title, an error text and two lists in the
 * activity_search layout. inflate builds the tree and hands its root to bind. bind resolves five
 * required views in a set order and throws a NullPointerException naming the first one it cannot
 * find. No header binding is nested here; the toolbar is looked up directly as a view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_search layout
public final class ActivitySearchBinding {
  /**
   * Private and exposed only through getRoot; bind casts the incoming root to LinearLayout to fill
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvErrMsg;

  @NonNull
  public final TextView tvToolbarTitle;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCategory, @NonNull RecyclerView rvSearch, @NonNull Toolbar toolbar, @NonNull TextView tvErrMsg, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.rvCategory = rvCategory;
    this.rvSearch = rvSearch;
    this.toolbar = toolbar;
    this.tvErrMsg = tvErrMsg;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root carries no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true requires a non-null parent, since parent.addView runs on it; the
    // inflater itself never attaches.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.rvCategory;
      RecyclerView rvCategory = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The cast requires the androidx Toolbar under this id; a platform android.widget.Toolbar
      // there would raise ClassCastException instead of the missing-view error.
      Toolbar toolbar = (Toolbar) ViewFinder.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvErrMsg;
      TextView tvErrMsg = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvErrMsg == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Only reached after all five lookups returned views.
      return new ActivitySearchBinding((LinearLayout) rootView, rvCategory, rvSearch, toolbar, tvErrMsg, tvToolbarTitle);
    }
    // Example: with rvSearch missing, rvCategory is found, the break leaves id at R.id.rvSearch,
    // and toolbar and the two text views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
