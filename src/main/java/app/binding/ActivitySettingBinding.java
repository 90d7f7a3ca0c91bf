/*
 * Collects typed references to the activity_setting layout: a nested header binding plus thirteen
 * text views. The inflate overloads create the tree and pass the root to bind. bind looks up each
 * view in declaration order, and the first lookup that yields null stops the chain and leads to a
 * NullPointerException naming that view's resource. getRoot_2 returns the same root as getRoot,
 * typed as View. All fields are final and assigned only by the private constructor, which bind
 * calls after every lookup succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_setting layout (the name the screens use)
public final class ActivitySettingBinding {
  /**
   * Private and reached through getRoot or getRoot_2; bind sets it by casting the root, so the
   * layout root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the view found under R.id.header in its own binding, so callers reach the header's parts
   * through this object.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvAccountSettings;

  @NonNull
  public final TextView tvCheckUpdates;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvCommunity;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLanguage;

  /**
   * Found under its own id, separate from tvLanguage; both must be present for bind to succeed.
   */
  @NonNull
  public final TextView tvLanguageBtn;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvMyOrders;

  @NonNull
  public final TextView tvMyWallet;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvSubscription;

  /**
   * Private, so instances come only from bind. The argument order must match the call at the end
   * of bind, because the thirteen TextView parameters share one type and a swapped pair would
   * still compile.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull TextView tvAboutUs, @NonNull TextView tvAccountSettings, @NonNull TextView tvCheckUpdates, @NonNull TextView tvClearCache, @NonNull TextView tvCommunity, @NonNull TextView tvHelp, @NonNull TextView tvLanguage, @NonNull TextView tvLanguageBtn, @NonNull TextView tvLogOut, @NonNull TextView tvMyOrders, @NonNull TextView tvMyWallet, @NonNull TextView tvRecommend, @NonNull TextView tvSubscription) {
    this.rootView = rootView;
    this.header = header;
    this.tvAboutUs = tvAboutUs;
    this.tvAccountSettings = tvAccountSettings;
    this.tvCheckUpdates = tvCheckUpdates;
    this.tvClearCache = tvClearCache;
    this.tvCommunity = tvCommunity;
    this.tvHelp = tvHelp;
    this.tvLanguage = tvLanguage;
    this.tvLanguageBtn = tvLanguageBtn;
    this.tvLogOut = tvLogOut;
    this.tvMyOrders = tvMyOrders;
    this.tvMyWallet = tvMyWallet;
    this.tvRecommend = tvRecommend;
    this.tvSubscription = tvSubscription;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// The root as a plain View, under the name the screens call.
  @NonNull
  public View getRoot_2() {
    // Delegates to getRoot, so both methods return the same LinearLayout instance.
    return getRoot();
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, parent must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // The header is checked first, so a layout missing both the header and any text view reports
      // the header.
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // This method checks only that the header view itself exists; its contents are handled by
      // HeaderWithoutMenuBinding.bind.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.tvAboutUs;
      TextView tvAboutUs = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tvAccountSettings;
      TextView tvAccountSettings = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAccountSettings == null) {
        break missingId;
      }

      id = R.id.tvCheckUpdates;
      TextView tvCheckUpdates = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCheckUpdates == null) {
        break missingId;
      }

      id = R.id.tvClearCache;
      TextView tvClearCache = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tvCommunity;
      TextView tvCommunity = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCommunity == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvLanguageBtn;
      TextView tvLanguageBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLanguageBtn == null) {
        break missingId;
      }

      id = R.id.tvLogOut;
      TextView tvLogOut = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLogOut == null) {
        break missingId;
      }

      id = R.id.tvMyOrders;
      TextView tvMyOrders = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyOrders == null) {
        break missingId;
      }

      id = R.id.tvMyWallet;
      TextView tvMyWallet = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyWallet == null) {
        break missingId;
      }

      id = R.id.tvRecommend;
      TextView tvRecommend = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeeded; the root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, header, tvAboutUs, tvAccountSettings, tvCheckUpdates, tvClearCache, tvCommunity, tvHelp, tvLanguage, tvLanguageBtn, tvLogOut, tvMyOrders, tvMyWallet, tvRecommend, tvSubscription);
    }
    // Example: if tvLogOut and tvSubscription are both absent, the break at tvLogOut leaves id
    // there, so the message names tvLogOut and tvSubscription is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
