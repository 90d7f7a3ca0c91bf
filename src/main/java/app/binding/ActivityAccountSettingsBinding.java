/*
 * Wraps one inflated account settings view tree and holds typed references to its 25 required
 * child views, one of them wrapped as a nested header binding, so screens read fields instead of
 * searching by id. Both inflate overloads end in bind. bind looks each id up under the root in a
 * fixed order, casting to the expected widget type, and builds the object only when every lookup
 * succeeded. The first lookup that comes back null stops the search and turns into a
 * NullPointerException naming that id, so a caller never receives a half-filled binding. All
 * references are final and set once in the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_account_settings layout
public final class ActivityAccountSettingsBinding {
  /**
   * Kept private and handed out only through getRoot; bind requires the inflated root to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final: screens read these references directly, and each is non-null because bind
   * refuses to build the object if any lookup fails.
   */
  @NonNull
  public final CheckBox cbFacebook;

  @NonNull
  public final CheckBox cbGoogle;

  /**
   * A nested binding rather than a view, built in bind from the child whose id is header.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final ImageView ivEmailVerify;

  @NonNull
  public final ImageView ivProfileImg;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAboutText;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvBirthdayText;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvDisplayNameText;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailText;

  @NonNull
  public final TextView tvFb;

  @NonNull
  public final TextView tvFbAccountName;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvGenderText;

  @NonNull
  public final TextView tvGoogleAccountName;

  @NonNull
  public final TextView tvGP;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPasswordText;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPhoneNumberText;

  @NonNull
  public final TextView tvProfileImgText;

  @NonNull
  public final TextView tvUserNameText;

  /**
   * Private so that bind is the only way to get an instance; it stores the arguments in the order
   * bind passes them, without checking them again.
   */
  private ActivityAccountSettingsBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbFacebook, @NonNull CheckBox cbGoogle, @NonNull HeaderWithoutMenuBinding header, @NonNull ImageView ivEmailVerify, @NonNull ImageView ivProfileImg, @NonNull TextView tvAbout, @NonNull TextView tvAboutText, @NonNull TextView tvBirthday, @NonNull TextView tvBirthdayText, @NonNull TextView tvDisplayName, @NonNull TextView tvDisplayNameText, @NonNull TextView tvEmail, @NonNull TextView tvEmailText, @NonNull TextView tvFb, @NonNull TextView tvFbAccountName, @NonNull TextView tvGender, @NonNull TextView tvGenderText, @NonNull TextView tvGoogleAccountName, @NonNull TextView tvGP, @NonNull TextView tvPassword, @NonNull TextView tvPasswordText, @NonNull TextView tvPhoneNumber, @NonNull TextView tvPhoneNumberText, @NonNull TextView tvProfileImgText, @NonNull TextView tvUserNameText) {
    this.rootView = rootView;
    this.cbFacebook = cbFacebook;
    this.cbGoogle = cbGoogle;
    this.header = header;
    this.ivEmailVerify = ivEmailVerify;
    this.ivProfileImg = ivProfileImg;
    this.tvAbout = tvAbout;
    this.tvAboutText = tvAboutText;
    this.tvBirthday = tvBirthday;
    this.tvBirthdayText = tvBirthdayText;
    this.tvDisplayName = tvDisplayName;
    this.tvDisplayNameText = tvDisplayNameText;
    this.tvEmail = tvEmail;
    this.tvEmailText = tvEmailText;
    this.tvFb = tvFb;
    this.tvFbAccountName = tvFbAccountName;
    this.tvGender = tvGender;
    this.tvGenderText = tvGenderText;
    this.tvGoogleAccountName = tvGoogleAccountName;
    this.tvGP = tvGP;
    this.tvPassword = tvPassword;
    this.tvPasswordText = tvPasswordText;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPhoneNumberText = tvPhoneNumberText;
    this.tvProfileImgText = tvProfileImgText;
    this.tvUserNameText = tvUserNameText;
  }

  /**
   * Returns the same LinearLayout that bind received; this is the view to place on screen when
   * inflate did not attach it.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching: the returned root is detached and the caller
    // places it, for instance through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asked to attach, so inflate
    // returns the layout's own root rather than the parent, which is what bind needs; parent is
    // still given so the root's layout parameters are built for it.
    View root = inflater.inflate(R.layout.activity_account_settings, parent, false);
    // Attaching is done by hand after inflation; a true flag needs a non-null parent, since
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view still throws once the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; it is read after the labelled block only when a lookup failed.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.cbFacebook;
      // The cast throws ClassCastException if a view with this id exists but is not a CheckBox;
      // only a null result is turned into the missing-view error below.
      CheckBox cbFacebook = (CheckBox) ViewFinder.findChildView(rootView, id);
      if (cbFacebook == null) {
        break missingId;
      }

      id = R.id.cbGoogle;
      CheckBox cbGoogle = (CheckBox) ViewFinder.findChildView(rootView, id);
      if (cbGoogle == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because it is handed to the header binding's bind rather than
      // stored directly.
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The nested binding is built as soon as the header view is found, before the remaining
      // checks; if a later view is missing, this object is simply dropped with the exception.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.ivEmailVerify;
      ImageView ivEmailVerify = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivEmailVerify == null) {
        break missingId;
      }

      id = R.id.ivProfileImg;
      ImageView ivProfileImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivProfileImg == null) {
        break missingId;
      }

      id = R.id.tvAbout;
      TextView tvAbout = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tvAboutText;
      TextView tvAboutText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAboutText == null) {
        break missingId;
      }

      id = R.id.tvBirthday;
      TextView tvBirthday = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvBirthdayText;
      TextView tvBirthdayText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBirthdayText == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      TextView tvDisplayName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvDisplayNameText;
      TextView tvDisplayNameText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvDisplayNameText == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailText;
      TextView tvEmailText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvEmailText == null) {
        break missingId;
      }

      id = R.id.tvFb;
      TextView tvFb = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFb == null) {
        break missingId;
      }

      id = R.id.tvFbAccountName;
      TextView tvFbAccountName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFbAccountName == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvGenderText;
      TextView tvGenderText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvGenderText == null) {
        break missingId;
      }

      id = R.id.tvGoogleAccountName;
      TextView tvGoogleAccountName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvGoogleAccountName == null) {
        break missingId;
      }

      id = R.id.tvGP;
      TextView tvGP = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvGP == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvPasswordText;
      TextView tvPasswordText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPasswordText == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumberText;
      TextView tvPhoneNumberText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.tvProfileImgText;
      TextView tvProfileImgText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvProfileImgText == null) {
        break missingId;
      }

      // Last lookup: ids are checked in this fixed order, so if both tvAbout and tvUserNameText
      // are missing, the error names tvAbout.
      id = R.id.tvUserNameText;
      TextView tvUserNameText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvUserNameText == null) {
        break missingId;
      }

      // Reached only after all 25 lookups returned non-null; the cast of rootView throws
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityAccountSettingsBinding((LinearLayout) rootView, cbFacebook, cbGoogle, header, ivEmailVerify, ivProfileImg, tvAbout, tvAboutText, tvBirthday, tvBirthdayText, tvDisplayName, tvDisplayNameText, tvEmail, tvEmailText, tvFb, tvFbAccountName, tvGender, tvGenderText, tvGoogleAccountName, tvGP, tvPassword, tvPasswordText, tvPhoneNumber, tvPhoneNumberText, tvProfileImgText, tvUserNameText);
    }
    // Only reached through a break; getResourceName turns the numeric id into its full name in
    // package:type/entry form, ending in :id/tvGP when tvGP was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a null return, so the failure shows up at bind time with the id
    // in the message instead of later at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
