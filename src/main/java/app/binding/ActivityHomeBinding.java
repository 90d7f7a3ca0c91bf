/*
 * Binds the home layout, exposing a FrameLayout and six TextViews from a LinearLayout root as
 * final public fields. Unlike the other bindings in this package, it has no nested header binding,
 * so every lookup is a direct findChildView plus cast. inflate creates and optionally attaches the
 * tree and then calls bind. bind checks the seven ids in order and throws a NullPointerException
 * naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_home layout
public final class ActivityHomeBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout, so the cast in bind fails with ClassCastException if the view with this id is
   * another kind of view.
   */
  @NonNull
  public final FrameLayout flTutorial;

  @NonNull
  public final TextView tvFeatured;

  @NonNull
  public final TextView tvLibrary;

  @NonNull
  public final TextView tvNotifications;

  @NonNull
  public final TextView tvProfile;

  @NonNull
  public final TextView tvTutorialOk;

  @NonNull
  public final TextView tvWrite;

  /**
   * Stores the eight references; callable only from bind, which has already rejected nulls.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flTutorial, @NonNull TextView tvFeatured, @NonNull TextView tvLibrary, @NonNull TextView tvNotifications, @NonNull TextView tvProfile, @NonNull TextView tvTutorialOk, @NonNull TextView tvWrite) {
    this.rootView = rootView;
    this.flTutorial = flTutorial;
    this.tvFeatured = tvFeatured;
    this.tvLibrary = tvLibrary;
    this.tvNotifications = tvNotifications;
    this.tvProfile = tvProfile;
    this.tvTutorialOk = tvTutorialOk;
    this.tvWrite = tvWrite;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller gets an unattached root and must place it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is false here so the result is the layout root; attaching, when asked, happens
    // through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // Checked first in a fixed order that decides which id the error names when several are
      // missing.
      id = R.id.flTutorial;
      FrameLayout flTutorial = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flTutorial == null) {
        break missingId;
      }

      id = R.id.tvFeatured;
      TextView tvFeatured = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFeatured == null) {
        break missingId;
      }

      id = R.id.tvLibrary;
      TextView tvLibrary = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLibrary == null) {
        break missingId;
      }

      id = R.id.tvNotifications;
      TextView tvNotifications = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      id = R.id.tvProfile;
      TextView tvProfile = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = R.id.tvTutorialOk;
      TextView tvTutorialOk = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTutorialOk == null) {
        break missingId;
      }

      id = R.id.tvWrite;
      TextView tvWrite = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvWrite == null) {
        break missingId;
      }

      // Reached only after all seven lookups found a view; the root cast requires a LinearLayout.
      return new ActivityHomeBinding((LinearLayout) rootView, flTutorial, tvFeatured, tvLibrary, tvNotifications, tvProfile, tvTutorialOk, tvWrite);
    }
    // id here holds the first failed lookup; for example, if tvProfile alone is missing, the name
    // resolved is that of tvProfile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
