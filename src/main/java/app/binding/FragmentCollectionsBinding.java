/*
 * Binds the fragment_collections layout, whose FrameLayout root holds a RecyclerView and a
 * TextView, into one object with typed fields. inflate creates the tree and delegates to bind.
 * bind finds both children by id and throws if either is absent, so a returned binding always has
 * both.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the fragment_collections layout
public final class FragmentCollectionsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvLibrary;

  @NonNull
  public final TextView tvErrMessage;

  private FragmentCollectionsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvLibrary,
      @NonNull TextView tvErrMessage) {
    this.rootView = rootView;
    this.rvLibrary = rvLibrary;
    this.tvErrMessage = tvErrMessage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /// Returns the root as a plain View.
  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static FragmentCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent may be null; the root is then returned detached for
    // the caller to place.
    View root = inflater.inflate(R.layout.fragment_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvLibrary;
      RecyclerView rvLibrary = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvLibrary == null) {
        break missingId;
      }

      id = R.id.tvErrMessage;
      TextView tvErrMessage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvErrMessage == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, after the lookups, so a root of another type fails
      // with a ClassCastException rather than a missing-id error.
      return new FragmentCollectionsBinding((FrameLayout) rootView, rvLibrary, tvErrMessage);
    }
    // getResourceName turns the numeric id left by the break into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
