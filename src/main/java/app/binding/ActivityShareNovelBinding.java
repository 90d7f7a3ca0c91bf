/*
 * Maps the activity_share_novel layout to typed fields: an ad view, a nested header binding, five
 * image views, a LinearLayout and four text views. The inflate overloads inflate the layout and
 * route its root through bind. bind looks up each required view in turn, starting with adView, and
 * throws a NullPointerException naming the first one that is absent. The private constructor is
 * reached only after all twelve lookups pass, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;
import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/// Binding for the activity_share_novel layout
public final class ActivityShareNovelBinding {
  /**
   * Private; callers get it through getRoot, and bind fills it by casting the root to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the ads library's AdView, so the cast in bind throws ClassCastException if another
   * view type carries R.id.adView.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final ImageView ivCoverImg;

  @NonNull
  public final ImageView ivEmailShare;

  @NonNull
  public final ImageView ivFbShare;

  @NonNull
  public final ImageView ivOther;

  @NonNull
  public final ImageView ivWhatsAppShare;

  /**
   * A LinearLayout found by id inside the root, distinct from rootView, which is also a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvMsg2;

  @NonNull
  public final TextView tvNovelTitle;

  @NonNull
  public final TextView tvShareLink;

  /**
   * Private, so only bind creates instances. The call in bind must follow this parameter order
   * exactly, since the five ImageView and four TextView arguments would compile even if two were
   * swapped.
   */
  private ActivityShareNovelBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull HeaderWithoutMenuBinding header, @NonNull ImageView ivCoverImg, @NonNull ImageView ivEmailShare, @NonNull ImageView ivFbShare, @NonNull ImageView ivOther, @NonNull ImageView ivWhatsAppShare, @NonNull LinearLayout llShare, @NonNull TextView tvMsg, @NonNull TextView tvMsg2, @NonNull TextView tvNovelTitle, @NonNull TextView tvShareLink) {
    this.rootView = rootView;
    this.adView = adView;
    this.header = header;
    this.ivCoverImg = ivCoverImg;
    this.ivEmailShare = ivEmailShare;
    this.ivFbShare = ivFbShare;
    this.ivOther = ivOther;
    this.ivWhatsAppShare = ivWhatsAppShare;
    this.llShare = llShare;
    this.tvMsg = tvMsg;
    this.tvMsg2 = tvMsg2;
    this.tvNovelTitle = tvNovelTitle;
    this.tvShareLink = tvShareLink;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareNovelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareNovelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the branch below; a true attachToParent with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_share_novel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareNovelBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.adView;
      // adView is resolved first, so a layout missing it reports adView even if other views are
      // also absent.
      AdView adView = (AdView) ViewFinder.findChildView(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Only the existence of the header view is checked here; building its binding is left to
      // HeaderWithoutMenuBinding.bind.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.ivCoverImg;
      ImageView ivCoverImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivCoverImg == null) {
        break missingId;
      }

      id = R.id.ivEmailShare;
      ImageView ivEmailShare = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivEmailShare == null) {
        break missingId;
      }

      id = R.id.ivFbShare;
      ImageView ivFbShare = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivFbShare == null) {
        break missingId;
      }

      id = R.id.ivOther;
      ImageView ivOther = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivOther == null) {
        break missingId;
      }

      id = R.id.ivWhatsAppShare;
      ImageView ivWhatsAppShare = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivWhatsAppShare == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvMsg2;
      TextView tvMsg2 = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMsg2 == null) {
        break missingId;
      }

      id = R.id.tvNovelTitle;
      TextView tvNovelTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvNovelTitle == null) {
        break missingId;
      }

      id = R.id.tvShareLink;
      TextView tvShareLink = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvShareLink == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new ActivityShareNovelBinding((LinearLayout) rootView, adView, header, ivCoverImg, ivEmailShare, ivFbShare, ivOther, ivWhatsAppShare, llShare, tvMsg, tvMsg2, tvNovelTitle, tvShareLink);
    }
    // Example: if only tvMsg2 is missing, nine lookups pass first, the break leaves id at
    // R.id.tvMsg2, and the exception message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
