/*
 * Gives typed access to the help center support layout: three EditTexts, a nested header binding
 * and a TextView under a LinearLayout root. inflate builds the tree, attaches it only when asked,
 * and calls bind. bind checks the five ids in order and throws a NullPointerException naming the
 * first absent one rather than returning a partial binding. The root is offered both as a
 * LinearLayout and, through a second getter, as a plain View.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_help_center_support layout (the name the screens use)
public final class ActivityHelpCenterSupportBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFeedbackDetail;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final TextView tvSendBtn;

  /**
   * Private, so only bind creates instances, after all five lookups succeed.
   */
  private ActivityHelpCenterSupportBinding(@NonNull LinearLayout rootView, @NonNull EditText etEmail, @NonNull EditText etFeedbackDetail, @NonNull EditText etPhone, @NonNull HeaderWithoutMenuBinding header, @NonNull TextView tvSendBtn) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etFeedbackDetail = etFeedbackDetail;
    this.etPhone = etPhone;
    this.header = header;
    this.tvSendBtn = tvSendBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// The root as a plain View, under the name the screens call.
  @NonNull
  public View getRoot_2() {
    // Delegates to getRoot, so both getters return the same object; only the declared type
    // differs.
    return getRoot();
  }

  @NonNull
  public static ActivityHelpCenterSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpCenterSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so bind receives the layout root; the parent, if any, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_help_center_support, parent, false);
    // Attaching requires a non-null parent; the root is added only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpCenterSupportBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.etEmail;
      // First in the fixed check order, so it is the one named if it and any later id are all
      // missing.
      EditText etEmail = (EditText) ViewFinder.findChildView(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFeedbackDetail;
      EditText etFeedbackDetail = (EditText) ViewFinder.findChildView(rootView, id);
      if (etFeedbackDetail == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = (EditText) ViewFinder.findChildView(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Built as soon as the header view is found; a failure in the tvSendBtn lookup discards it.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.tvSendBtn;
      TextView tvSendBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSendBtn == null) {
        break missingId;
      }

      return new ActivityHelpCenterSupportBinding((LinearLayout) rootView, etEmail, etFeedbackDetail, etPhone, header, tvSendBtn);
    }
    // Resolves the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
