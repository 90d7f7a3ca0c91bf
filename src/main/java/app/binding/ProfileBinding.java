/*
 * Binds the profile layout, the largest of these screens: an ad banner, three dividers, a nested
 * header binding, three RecyclerView lists, and many image, layout and text views. inflate builds
 * the tree and calls bind, which walks 44 lookups in a fixed order, breaking out on the first null
 * and throwing with that view's resource name. The header is the one child bound through its own
 * binding class rather than kept as a bare view. When every lookup succeeds, the private
 * constructor stores all results in final fields that are never null.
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
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/// Binding for the fragment_profile layout
public final class ProfileBinding {
  /**
   * Private and returned only by getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * AdView is the Google Mobile Ads banner class; bind casts the view with this id to it, so the
   * layout must declare that type there.
   */
  @NonNull
  public final AdView bannerAdView;

  /**
   * The three dividers are kept as plain View, with no cast, so any view class with these ids is
   * accepted.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  /**
   * Not a view but a nested binding built from the header child, giving typed access to that
   * sub-tree's own views.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  /**
   * The three lists share the RecyclerView type and are each looked up separately; none is
   * optional.
   */
  @NonNull
  public final RecyclerView hlvCollectionsTitlesList;

  @NonNull
  public final RecyclerView hlvFollowingList;

  @NonNull
  public final RecyclerView hlvMyNovelsTitlesList;

  @NonNull
  public final ImageView ivEmailShare;

  @NonNull
  public final ImageView ivFbShare;

  @NonNull
  public final ImageView ivMoreCollection;

  @NonNull
  public final ImageView ivMoreDesc;

  @NonNull
  public final ImageView ivOther;

  @NonNull
  public final ImageView ivProfileImg;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final ImageView ivWhatsAppShare;

  /**
   * Layout containers below are all cast to LinearLayout in bind; changing one in the layout to
   * another ViewGroup breaks that cast.
   */
  @NonNull
  public final LinearLayout layoutFollowing;

  @NonNull
  public final LinearLayout layoutMyNovels;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llEmptyFollowing;

  @NonNull
  public final LinearLayout llEmptyMyNovels;

  /**
   * llFollowers and llFollowing are separate required views from layoutFollowing and
   * llEmptyFollowing, each with its own id and its own lookup.
   */
  @NonNull
  public final LinearLayout llFollowers;

  @NonNull
  public final LinearLayout llFollowing;

  @NonNull
  public final LinearLayout llMyNovelsListTitle;

  @NonNull
  public final LinearLayout llMyWallet;

  @NonNull
  public final LinearLayout llNovels;

  @NonNull
  public final LinearLayout llSubscribeBtn;

  @NonNull
  public final LinearLayout llWallet;

  /**
   * Text fields are typed TextView; subclasses such as Button or EditText also pass the cast since
   * they extend TextView.
   */
  @NonNull
  public final TextView tvAboutText;

  @NonNull
  public final TextView tvCollectionsCount;

  @NonNull
  public final TextView tvCollectionsListName;

  @NonNull
  public final TextView tvFollowingCount;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvMyCollectionsEmptyMsg;

  @NonNull
  public final TextView tvMyNovelsCount;

  @NonNull
  public final TextView tvMyNovelsListName;

  @NonNull
  public final TextView tvMyRewards;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvnCoins;

  @NonNull
  public final TextView tvRechargeBtn;

  @NonNull
  public final TextView tvStartWritingBtn;

  @NonNull
  public final TextView tvTotalFollowers;

  @NonNull
  public final TextView tvTotalFollowing;

  @NonNull
  public final TextView tvTotalNovels;

  /**
   * Private; takes the root plus the 44 results of bind in the same order as the fields, each
   * already checked against null.
   */
  private ProfileBinding(@NonNull LinearLayout rootView, @NonNull AdView bannerAdView, @NonNull View divider2, @NonNull View divider4, @NonNull View divider5, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView hlvCollectionsTitlesList, @NonNull RecyclerView hlvFollowingList, @NonNull RecyclerView hlvMyNovelsTitlesList, @NonNull ImageView ivEmailShare, @NonNull ImageView ivFbShare, @NonNull ImageView ivMoreCollection, @NonNull ImageView ivMoreDesc, @NonNull ImageView ivOther, @NonNull ImageView ivProfileImg, @NonNull ImageView ivVipBadge, @NonNull ImageView ivWhatsAppShare, @NonNull LinearLayout layoutFollowing, @NonNull LinearLayout layoutMyNovels, @NonNull LinearLayout llAbout, @NonNull LinearLayout llEmptyFollowing, @NonNull LinearLayout llEmptyMyNovels, @NonNull LinearLayout llFollowers, @NonNull LinearLayout llFollowing, @NonNull LinearLayout llMyNovelsListTitle, @NonNull LinearLayout llMyWallet, @NonNull LinearLayout llNovels, @NonNull LinearLayout llSubscribeBtn, @NonNull LinearLayout llWallet, @NonNull TextView tvAboutText, @NonNull TextView tvCollectionsCount, @NonNull TextView tvCollectionsListName, @NonNull TextView tvFollowingCount, @NonNull TextView tvHello, @NonNull TextView tvMyCollectionsEmptyMsg, @NonNull TextView tvMyNovelsCount, @NonNull TextView tvMyNovelsListName, @NonNull TextView tvMyRewards, @NonNull TextView tvName, @NonNull TextView tvnCoins, @NonNull TextView tvRechargeBtn, @NonNull TextView tvStartWritingBtn, @NonNull TextView tvTotalFollowers, @NonNull TextView tvTotalFollowing, @NonNull TextView tvTotalNovels) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.divider2 = divider2;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.header = header;
    this.hlvCollectionsTitlesList = hlvCollectionsTitlesList;
    this.hlvFollowingList = hlvFollowingList;
    this.hlvMyNovelsTitlesList = hlvMyNovelsTitlesList;
    this.ivEmailShare = ivEmailShare;
    this.ivFbShare = ivFbShare;
    this.ivMoreCollection = ivMoreCollection;
    this.ivMoreDesc = ivMoreDesc;
    this.ivOther = ivOther;
    this.ivProfileImg = ivProfileImg;
    this.ivVipBadge = ivVipBadge;
    this.ivWhatsAppShare = ivWhatsAppShare;
    this.layoutFollowing = layoutFollowing;
    this.layoutMyNovels = layoutMyNovels;
    this.llAbout = llAbout;
    this.llEmptyFollowing = llEmptyFollowing;
    this.llEmptyMyNovels = llEmptyMyNovels;
    this.llFollowers = llFollowers;
    this.llFollowing = llFollowing;
    this.llMyNovelsListTitle = llMyNovelsListTitle;
    this.llMyWallet = llMyWallet;
    this.llNovels = llNovels;
    this.llSubscribeBtn = llSubscribeBtn;
    this.llWallet = llWallet;
    this.tvAboutText = tvAboutText;
    this.tvCollectionsCount = tvCollectionsCount;
    this.tvCollectionsListName = tvCollectionsListName;
    this.tvFollowingCount = tvFollowingCount;
    this.tvHello = tvHello;
    this.tvMyCollectionsEmptyMsg = tvMyCollectionsEmptyMsg;
    this.tvMyNovelsCount = tvMyNovelsCount;
    this.tvMyNovelsListName = tvMyNovelsListName;
    this.tvMyRewards = tvMyRewards;
    this.tvName = tvName;
    this.tvnCoins = tvnCoins;
    this.tvRechargeBtn = tvRechargeBtn;
    this.tvStartWritingBtn = tvStartWritingBtn;
    this.tvTotalFollowers = tvTotalFollowers;
    this.tvTotalFollowing = tvTotalFollowing;
    this.tvTotalNovels = tvTotalNovels;
  }

  /**
   * Returns the same LinearLayout on every call; no new view is created.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so the inflater hands back the layout root itself; parent is used
    // only for layout params until the manual addView below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Requires a non-null parent whenever attachToParent is true, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.bannerAdView;
      // Cast to the ads library's AdView; another class under this id throws ClassCastException
      // instead of taking the missing-id path.
      AdView bannerAdView = (AdView) ViewFinder.findChildView(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.divider2;
      // No cast: the divider is stored as whatever View the lookup returns, so only its presence
      // is checked.
      View divider2 = ViewFinder.findChildView(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewFinder.findChildView(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewFinder.findChildView(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is found like any other child first, so a missing header still produces the
      // usual missing-id message.
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Binding the header's own children is delegated; anything that call throws propagates
      // straight out of bind, bypassing the message built below.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      // The remaining lookups use rootView again, not headerView.
      id = R.id.hlvCollectionsTitlesList;
      RecyclerView hlvCollectionsTitlesList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (hlvCollectionsTitlesList == null) {
        break missingId;
      }

      id = R.id.hlvFollowingList;
      RecyclerView hlvFollowingList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (hlvFollowingList == null) {
        break missingId;
      }

      // The third list; a layout that drops any one of the three lists fails binding outright,
      // since none is optional.
      id = R.id.hlvMyNovelsTitlesList;
      RecyclerView hlvMyNovelsTitlesList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (hlvMyNovelsTitlesList == null) {
        break missingId;
      }

      // Order matters for the message only: with ivEmailShare present but ivOther and tvName both
      // absent, the break fires at ivOther, so the exception names ivOther and tvName is never
      // looked up.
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

      id = R.id.ivMoreCollection;
      ImageView ivMoreCollection = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivMoreCollection == null) {
        break missingId;
      }

      id = R.id.ivMoreDesc;
      ImageView ivMoreDesc = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivMoreDesc == null) {
        break missingId;
      }

      id = R.id.ivOther;
      ImageView ivOther = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivOther == null) {
        break missingId;
      }

      id = R.id.ivProfileImg;
      ImageView ivProfileImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivProfileImg == null) {
        break missingId;
      }

      id = R.id.ivVipBadge;
      ImageView ivVipBadge = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivVipBadge == null) {
        break missingId;
      }

      id = R.id.ivWhatsAppShare;
      ImageView ivWhatsAppShare = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivWhatsAppShare == null) {
        break missingId;
      }

      // Twelve LinearLayout lookups follow, each failing with ClassCastException if the id is
      // found on a different view class.
      id = R.id.layoutFollowing;
      LinearLayout layoutFollowing = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (layoutFollowing == null) {
        break missingId;
      }

      id = R.id.layoutMyNovels;
      LinearLayout layoutMyNovels = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (layoutMyNovels == null) {
        break missingId;
      }

      id = R.id.llAbout;
      LinearLayout llAbout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.llEmptyFollowing;
      LinearLayout llEmptyFollowing = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llEmptyFollowing == null) {
        break missingId;
      }

      id = R.id.llEmptyMyNovels;
      LinearLayout llEmptyMyNovels = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llEmptyMyNovels == null) {
        break missingId;
      }

      id = R.id.llFollowers;
      LinearLayout llFollowers = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llFollowers == null) {
        break missingId;
      }

      id = R.id.llFollowing;
      LinearLayout llFollowing = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llFollowing == null) {
        break missingId;
      }

      id = R.id.llMyNovelsListTitle;
      LinearLayout llMyNovelsListTitle = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llMyNovelsListTitle == null) {
        break missingId;
      }

      id = R.id.llMyWallet;
      LinearLayout llMyWallet = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llMyWallet == null) {
        break missingId;
      }

      id = R.id.llNovels;
      LinearLayout llNovels = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llNovels == null) {
        break missingId;
      }

      id = R.id.llSubscribeBtn;
      LinearLayout llSubscribeBtn = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llSubscribeBtn == null) {
        break missingId;
      }

      id = R.id.llWallet;
      LinearLayout llWallet = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llWallet == null) {
        break missingId;
      }

      // Sixteen TextView lookups follow; the last one, tvTotalNovels, is the final chance for a
      // break before construction.
      id = R.id.tvAboutText;
      TextView tvAboutText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAboutText == null) {
        break missingId;
      }

      id = R.id.tvCollectionsCount;
      TextView tvCollectionsCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCollectionsCount == null) {
        break missingId;
      }

      id = R.id.tvCollectionsListName;
      TextView tvCollectionsListName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCollectionsListName == null) {
        break missingId;
      }

      id = R.id.tvFollowingCount;
      TextView tvFollowingCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFollowingCount == null) {
        break missingId;
      }

      id = R.id.tvHello;
      TextView tvHello = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tvMyCollectionsEmptyMsg;
      TextView tvMyCollectionsEmptyMsg = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyCollectionsEmptyMsg == null) {
        break missingId;
      }

      id = R.id.tvMyNovelsCount;
      TextView tvMyNovelsCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyNovelsCount == null) {
        break missingId;
      }

      id = R.id.tvMyNovelsListName;
      TextView tvMyNovelsListName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyNovelsListName == null) {
        break missingId;
      }

      id = R.id.tvMyRewards;
      TextView tvMyRewards = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMyRewards == null) {
        break missingId;
      }

      id = R.id.tvName;
      // With every preceding view present, a missing tvName yields the message for tvName, and the
      // lookups from tvnCoins through tvTotalNovels are skipped.
      TextView tvName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvnCoins;
      TextView tvnCoins = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvnCoins == null) {
        break missingId;
      }

      id = R.id.tvRechargeBtn;
      TextView tvRechargeBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRechargeBtn == null) {
        break missingId;
      }

      id = R.id.tvStartWritingBtn;
      TextView tvStartWritingBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvStartWritingBtn == null) {
        break missingId;
      }

      id = R.id.tvTotalFollowers;
      TextView tvTotalFollowers = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalFollowers == null) {
        break missingId;
      }

      id = R.id.tvTotalFollowing;
      TextView tvTotalFollowing = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalFollowing == null) {
        break missingId;
      }

      id = R.id.tvTotalNovels;
      TextView tvTotalNovels = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalNovels == null) {
        break missingId;
      }

      // Reached only after all 44 lookups returned non-null; the cast of rootView is the one check
      // still able to fail here.
      return new ProfileBinding((LinearLayout) rootView, bannerAdView, divider2, divider4, divider5, header, hlvCollectionsTitlesList, hlvFollowingList, hlvMyNovelsTitlesList, ivEmailShare, ivFbShare, ivMoreCollection, ivMoreDesc, ivOther, ivProfileImg, ivVipBadge, ivWhatsAppShare, layoutFollowing, layoutMyNovels, llAbout, llEmptyFollowing, llEmptyMyNovels, llFollowers, llFollowing, llMyNovelsListTitle, llMyWallet, llNovels, llSubscribeBtn, llWallet, tvAboutText, tvCollectionsCount, tvCollectionsListName, tvFollowingCount, tvHello, tvMyCollectionsEmptyMsg, tvMyNovelsCount, tvMyNovelsListName, tvMyRewards, tvName, tvnCoins, tvRechargeBtn, tvStartWritingBtn, tvTotalFollowers, tvTotalFollowing, tvTotalNovels);
    }
    // Reached only by a break; id still holds the failing id, and getResourceName renders it as
    // package:id/entry for the message, throwing Resources.NotFoundException if the id is unknown
    // to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to survive a layout mismatch must catch NullPointerException, the type
    // thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
