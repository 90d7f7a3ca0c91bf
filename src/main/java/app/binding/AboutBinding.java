/*
 * Holds typed references to the views of the activity_about layout, so callers reach them as
 * fields instead of looking each one up by id. inflate builds the view tree and hands its root to
 * bind, and bind can also be called on a tree inflated elsewhere. bind looks up every required
 * child and stops at the first id not found, throwing an exception that names it. It calls the
 * private constructor only when every lookup succeeds, so a built instance never holds a null
 * view. The header field wraps a nested view in its own binding object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_about layout
public final class AboutBinding {
  /**
   * Kept private and exposed through getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvPrivacyPolicy;

  @NonNull
  public final CardView cvRateUs;

  @NonNull
  public final CardView cvTermsCond;

  /**
   * A nested binding built from the view with id header, not that view itself; its children are
   * reached through it.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRateUs;

  @NonNull
  public final TextView tvTermsCond;

  private AboutBinding(@NonNull LinearLayout rootView, @NonNull CardView cvPrivacyPolicy,
      @NonNull CardView cvRateUs, @NonNull CardView cvTermsCond,
      @NonNull HeaderWithoutMenuBinding header, @NonNull TextView tvAppVersion,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRateUs, @NonNull TextView tvTermsCond) {
    this.rootView = rootView;
    this.cvPrivacyPolicy = cvPrivacyPolicy;
    this.cvRateUs = cvRateUs;
    this.cvTermsCond = cvTermsCond;
    this.header = header;
    this.tvAppVersion = tvAppVersion;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRateUs = tvRateUs;
    this.tvTermsCond = tvTermsCond;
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

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so the inflated root, not the parent, is what reaches bind. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cvPrivacyPolicy;
      CardView cvPrivacyPolicy = (CardView) ViewFinder.findChildView(rootView, id);
      if (cvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.cvRateUs;
      CardView cvRateUs = (CardView) ViewFinder.findChildView(rootView, id);
      if (cvRateUs == null) {
        break missingId;
      }

      id = R.id.cvTermsCond;
      CardView cvTermsCond = (CardView) ViewFinder.findChildView(rootView, id);
      if (cvTermsCond == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.tvAppVersion;
      TextView tvAppVersion = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvRateUs;
      TextView tvRateUs = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRateUs == null) {
        break missingId;
      }

      id = R.id.tvTermsCond;
      TextView tvTermsCond = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTermsCond == null) {
        break missingId;
      }

      return new AboutBinding((LinearLayout) rootView, cvPrivacyPolicy, cvRateUs, cvTermsCond,
          header, tvAppVersion, tvPrivacyPolicy, tvRateUs, tvTermsCond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
