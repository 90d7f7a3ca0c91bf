/*
 * Wraps an inflated activity_profile tree and holds typed references to 29 of its child views,
 * each checked once when the binding is built. The inflate overloads create the tree with a
 * LayoutInflater and pass its root to bind, which can also take a tree inflated elsewhere. bind
 * resolves ids one at a time through ViewFinder.findChildView and casts each result to its field's
 * type. It either constructs the binding with every reference non-null or throws a
 * NullPointerException naming the first id not found. The root view must be a LinearLayout.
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

/// Binding for the activity_profile layout
public final class ActivityProfileBinding {
  /**
   * This is the top view of the tree. It is exposed only through getRoot, and bind fills it by
   * casting its argument, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the Mobile Ads banner view under R.id.bannerAdView. The cast in bind requires that id
   * to sit on an AdView or a subclass.
   */
  @NonNull
  public final AdView bannerAdView;

  /**
   * There are three RecyclerView references. bind casts each one to RecyclerView and sets no
   * adapter or layout manager on any of them.
   */
  @NonNull
  public final RecyclerView hlvCollectionsTitlesList;

  @NonNull
  public final RecyclerView hlvFollowingList;

  @NonNull
  public final RecyclerView hlvMyNovelsTitlesList;

  /**
   * There are six ImageView references. The casts in bind accept an ImageView or any subclass
   * under these ids and reject any other view with a ClassCastException.
   */
  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMoreDesc;

  @NonNull
  public final ImageView ivProfileImg;

  @NonNull
  public final ImageView ivShareBtn;

  @NonNull
  public final ImageView ivVipBadge;

  /**
   * There are six LinearLayout references, resolved like the rest. A different ViewGroup under one
   * of these ids would fail its cast in bind.
   */
  @NonNull
  public final LinearLayout layoutFollowing;

  @NonNull
  public final LinearLayout layoutMyNovels;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llFollowers;

  @NonNull
  public final LinearLayout llFollowing;

  @NonNull
  public final LinearLayout llMyNovelsListTitle;

  /**
   * There are thirteen TextView references, and all are required. A layout variant that lacks any
   * of them makes bind throw instead of returning a binding with a null field.
   */
  @NonNull
  public final TextView tvAboutText;

  @NonNull
  public final TextView tvCollectionsCount;

  @NonNull
  public final TextView tvCollectionsListName;

  @NonNull
  public final TextView tvFollowBtn;

  @NonNull
  public final TextView tvFollowingCount;

  @NonNull
  public final TextView tvMyCollectionsEmptyMsg;

  @NonNull
  public final TextView tvMyNovelsCount;

  @NonNull
  public final TextView tvMyNovelsListName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvTotalFollowers;

  @NonNull
  public final TextView tvTotalFollowing;

  @NonNull
  public final TextView tvTotalNovels;

  /**
   * The constructor is private, so every instance comes from bind and holds only references that
   * passed its null checks. The parameter order matches the lookup order in bind.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull AdView bannerAdView, @NonNull RecyclerView hlvCollectionsTitlesList, @NonNull RecyclerView hlvFollowingList, @NonNull RecyclerView hlvMyNovelsTitlesList, @NonNull ImageView ivBackBtn, @NonNull ImageView ivMore, @NonNull ImageView ivMoreDesc, @NonNull ImageView ivProfileImg, @NonNull ImageView ivShareBtn, @NonNull ImageView ivVipBadge, @NonNull LinearLayout layoutFollowing, @NonNull LinearLayout layoutMyNovels, @NonNull LinearLayout llAbout, @NonNull LinearLayout llFollowers, @NonNull LinearLayout llFollowing, @NonNull LinearLayout llMyNovelsListTitle, @NonNull TextView tvAboutText, @NonNull TextView tvCollectionsCount, @NonNull TextView tvCollectionsListName, @NonNull TextView tvFollowBtn, @NonNull TextView tvFollowingCount, @NonNull TextView tvMyCollectionsEmptyMsg, @NonNull TextView tvMyNovelsCount, @NonNull TextView tvMyNovelsListName, @NonNull TextView tvName, @NonNull TextView tvPageTitle, @NonNull TextView tvTotalFollowers, @NonNull TextView tvTotalFollowing, @NonNull TextView tvTotalNovels) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.hlvCollectionsTitlesList = hlvCollectionsTitlesList;
    this.hlvFollowingList = hlvFollowingList;
    this.hlvMyNovelsTitlesList = hlvMyNovelsTitlesList;
    this.ivBackBtn = ivBackBtn;
    this.ivMore = ivMore;
    this.ivMoreDesc = ivMoreDesc;
    this.ivProfileImg = ivProfileImg;
    this.ivShareBtn = ivShareBtn;
    this.ivVipBadge = ivVipBadge;
    this.layoutFollowing = layoutFollowing;
    this.layoutMyNovels = layoutMyNovels;
    this.llAbout = llAbout;
    this.llFollowers = llFollowers;
    this.llFollowing = llFollowing;
    this.llMyNovelsListTitle = llMyNovelsListTitle;
    this.tvAboutText = tvAboutText;
    this.tvCollectionsCount = tvCollectionsCount;
    this.tvCollectionsListName = tvCollectionsListName;
    this.tvFollowBtn = tvFollowBtn;
    this.tvFollowingCount = tvFollowingCount;
    this.tvMyCollectionsEmptyMsg = tvMyCollectionsEmptyMsg;
    this.tvMyNovelsCount = tvMyNovelsCount;
    this.tvMyNovelsListName = tvMyNovelsListName;
    this.tvName = tvName;
    this.tvPageTitle = tvPageTitle;
    this.tvTotalFollowers = tvTotalFollowers;
    this.tvTotalFollowing = tvTotalFollowing;
    this.tvTotalNovels = tvTotalNovels;
  }

  /**
   * Returns the LinearLayout passed to bind, ready for setContentView or for adding to a
   * container.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the inflated root gets no LayoutParams from
   * a container.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, is used only to build the root's LayoutParams. Attaching is always
    // left to the check below, never to the inflater.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException. The
    // root is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so they share the same null checks and error message as a
    // direct call to bind.
    return bind(root);
  }

  /**
   * Inflates nothing. It works on whatever tree rootView heads and fails on the first of the 29
   * ids it cannot find.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // id lives outside the labelled block so that the error path can read the id that triggered
    // the break.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // Lookups follow field order. If ivMore and tvName are both absent, the error names ivMore,
      // because the break at its check ends the block before tvName is tried.
      id = R.id.bannerAdView;
      // An id found on a view of the wrong class throws a ClassCastException at this cast, before
      // the null check runs.
      AdView bannerAdView = (AdView) ViewFinder.findChildView(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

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

      id = R.id.hlvMyNovelsTitlesList;
      RecyclerView hlvMyNovelsTitlesList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (hlvMyNovelsTitlesList == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMoreDesc;
      ImageView ivMoreDesc = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivMoreDesc == null) {
        break missingId;
      }

      id = R.id.ivProfileImg;
      ImageView ivProfileImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivProfileImg == null) {
        break missingId;
      }

      id = R.id.ivShareBtn;
      ImageView ivShareBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivShareBtn == null) {
        break missingId;
      }

      id = R.id.ivVipBadge;
      ImageView ivVipBadge = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivVipBadge == null) {
        break missingId;
      }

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

      id = R.id.tvFollowBtn;
      TextView tvFollowBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFollowBtn == null) {
        break missingId;
      }

      id = R.id.tvFollowingCount;
      TextView tvFollowingCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFollowingCount == null) {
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

      id = R.id.tvName;
      TextView tvName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPageTitle == null) {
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

      // This is reached only when all 29 lookups returned non-null. The LinearLayout cast on
      // rootView happens here, after the child checks, so a root of another type throws a
      // ClassCastException.
      return new ActivityProfileBinding((LinearLayout) rootView, bannerAdView, hlvCollectionsTitlesList, hlvFollowingList, hlvMyNovelsTitlesList, ivBackBtn, ivMore, ivMoreDesc, ivProfileImg, ivShareBtn, ivVipBadge, layoutFollowing, layoutMyNovels, llAbout, llFollowers, llFollowing, llMyNovelsListTitle, tvAboutText, tvCollectionsCount, tvCollectionsListName, tvFollowBtn, tvFollowingCount, tvMyCollectionsEmptyMsg, tvMyNovelsCount, tvMyNovelsListName, tvName, tvPageTitle, tvTotalFollowers, tvTotalFollowing, tvTotalNovels);
    }
    // Runs only after a break. getResourceName gives the package:type/entry name for id, and
    // throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, so a missing tvName gives a
    // message ending in id/tvName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
