/*
 * Wraps an inflated activity_novel_detail view tree and holds typed references to 42 of its child
 * views, each resolved once when the binding is built. Either inflate overload creates the tree
 * with a LayoutInflater and passes its root to bind, and bind can also take a tree inflated
 * elsewhere. bind looks up each id in turn through ViewFinder.findChildView and casts the result
 * to the field's type. It constructs the binding only when every lookup is non-null, and otherwise
 * throws a NullPointerException naming the first id it could not find. The root must be a
 * LinearLayout, because bind casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/// Binding for the activity_novel_detail layout (the name the screens use)
public final class ActivityNovelDetailBinding {
  /**
   * This is the top view of the tree. It is private and reachable only through getRoot, and it
   * comes from a cast in bind, so the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the Google Mobile Ads banner view found under R.id.adView. Like every public field
   * here it is final and set once in the constructor, and bind builds a binding only after
   * checking that it is non-null.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView ivAuthorImg;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivBannerImg;

  @NonNull
  public final ImageView ivCoverImage;

  @NonNull
  public final ImageView ivFansMore;

  @NonNull
  public final ImageView ivReportBtn;

  @NonNull
  public final ImageView ivShare;

  /**
   * This is typed as the androidx NestedScrollView, so the view under this id must be that class
   * or a subclass. Any other scrolling view there would fail the cast in bind with a
   * ClassCastException.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * bind casts the views under R.id.rbSelectRating and R.id.rbTitleRating to RatingBar, so both
   * ids must sit on RatingBar views in the layout.
   */
  @NonNull
  public final RatingBar rbSelectRating;

  @NonNull
  public final RatingBar rbTitleRating;

  /**
   * There are three RecyclerView references. Nothing here sets an adapter or layout manager on
   * them, so those must be supplied before they can lay out any rows.
   */
  @NonNull
  public final RecyclerView rvAuthorNovels;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final RecyclerView rvRelatedNovels;

  @NonNull
  public final TextView tvAddToCollection;

  @NonNull
  public final TextView tvAllChapters;

  @NonNull
  public final TextView tvAllComments;

  /**
   * Despite the tv prefix, this field is a Material AppBarLayout. bind casts the view under
   * R.id.tvAppBar to AppBarLayout, so a TextView with that id would throw a ClassCastException.
   */
  @NonNull
  public final AppBarLayout tvAppBar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvBookId;

  @NonNull
  public final TextView tvCategoryName;

  @NonNull
  public final TextView tvCommentsText;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFansTxt;

  @NonNull
  public final TextView tvFollowBtn;

  @NonNull
  public final TextView tvLastModified;

  @NonNull
  public final TextView tvNoOfFollowers;

  @NonNull
  public final TextView tvPublicationDate;

  @NonNull
  public final TextView tvPublisherName;

  @NonNull
  public final TextView tvRanking;

  @NonNull
  public final TextView tvRankingTxt;

  @NonNull
  public final TextView tvReadNowBtn;

  @NonNull
  public final TextView tvRewards;

  @NonNull
  public final TextView tvSubmitRating;

  @NonNull
  public final TextView tvSubscribeBtn;

  @NonNull
  public final TextView tvSupport;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final TextView tvViewProfileBtn;

  @NonNull
  public final TextView tvWriteComments;

  /**
   * This is a plain View and is not cast in bind, so any view class carrying R.id.view8 satisfies
   * the lookup; only its presence is required.
   */
  @NonNull
  public final View view8;

  /**
   * The constructor is private so that bind is the only way to get an instance, which means every
   * reference passed here has already been checked against null. The parameters follow the same
   * order as the lookups in bind.
   */
  private ActivityNovelDetailBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull ImageView ivAuthorImg, @NonNull ImageView ivBackBtn, @NonNull ImageView ivBannerImg, @NonNull ImageView ivCoverImage, @NonNull ImageView ivFansMore, @NonNull ImageView ivReportBtn, @NonNull ImageView ivShare, @NonNull NestedScrollView nestedScrollView, @NonNull RatingBar rbSelectRating, @NonNull RatingBar rbTitleRating, @NonNull RecyclerView rvAuthorNovels, @NonNull RecyclerView rvComments, @NonNull RecyclerView rvRelatedNovels, @NonNull TextView tvAddToCollection, @NonNull TextView tvAllChapters, @NonNull TextView tvAllComments, @NonNull AppBarLayout tvAppBar, @NonNull TextView tvAuthor, @NonNull TextView tvAuthorName, @NonNull TextView tvBookId, @NonNull TextView tvCategoryName, @NonNull TextView tvCommentsText, @NonNull TextView tvDescription, @NonNull TextView tvFansTxt, @NonNull TextView tvFollowBtn, @NonNull TextView tvLastModified, @NonNull TextView tvNoOfFollowers, @NonNull TextView tvPublicationDate, @NonNull TextView tvPublisherName, @NonNull TextView tvRanking, @NonNull TextView tvRankingTxt, @NonNull TextView tvReadNowBtn, @NonNull TextView tvRewards, @NonNull TextView tvSubmitRating, @NonNull TextView tvSubscribeBtn, @NonNull TextView tvSupport, @NonNull TextView tvTitle, @NonNull TextView tvToolbarTitle, @NonNull TextView tvViewProfileBtn, @NonNull TextView tvWriteComments, @NonNull View view8) {
    this.rootView = rootView;
    this.adView = adView;
    this.ivAuthorImg = ivAuthorImg;
    this.ivBackBtn = ivBackBtn;
    this.ivBannerImg = ivBannerImg;
    this.ivCoverImage = ivCoverImage;
    this.ivFansMore = ivFansMore;
    this.ivReportBtn = ivReportBtn;
    this.ivShare = ivShare;
    this.nestedScrollView = nestedScrollView;
    this.rbSelectRating = rbSelectRating;
    this.rbTitleRating = rbTitleRating;
    this.rvAuthorNovels = rvAuthorNovels;
    this.rvComments = rvComments;
    this.rvRelatedNovels = rvRelatedNovels;
    this.tvAddToCollection = tvAddToCollection;
    this.tvAllChapters = tvAllChapters;
    this.tvAllComments = tvAllComments;
    this.tvAppBar = tvAppBar;
    this.tvAuthor = tvAuthor;
    this.tvAuthorName = tvAuthorName;
    this.tvBookId = tvBookId;
    this.tvCategoryName = tvCategoryName;
    this.tvCommentsText = tvCommentsText;
    this.tvDescription = tvDescription;
    this.tvFansTxt = tvFansTxt;
    this.tvFollowBtn = tvFollowBtn;
    this.tvLastModified = tvLastModified;
    this.tvNoOfFollowers = tvNoOfFollowers;
    this.tvPublicationDate = tvPublicationDate;
    this.tvPublisherName = tvPublisherName;
    this.tvRanking = tvRanking;
    this.tvRankingTxt = tvRankingTxt;
    this.tvReadNowBtn = tvReadNowBtn;
    this.tvRewards = tvRewards;
    this.tvSubmitRating = tvSubmitRating;
    this.tvSubscribeBtn = tvSubscribeBtn;
    this.tvSupport = tvSupport;
    this.tvTitle = tvTitle;
    this.tvToolbarTitle = tvToolbarTitle;
    this.tvViewProfileBtn = tvViewProfileBtn;
    this.tvWriteComments = tvWriteComments;
    this.view8 = view8;
  }

  /**
   * Returns the same LinearLayout that bind received, so a caller can hand it to setContentView or
   * add it to a container.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates to the three-argument overload with a null parent and attachToParent false. With no
   * parent, the root's layout attributes have nothing to build LayoutParams from.
   */
  @NonNull
  public static ActivityNovelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNovelDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false for attaching, so LayoutInflater uses parent only to build the root's
    // LayoutParams. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_novel_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The view is added before bind runs, so if bind throws, the root stays
    // attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means both inflate paths and direct callers share one set of null
    // checks and one error message.
    return bind(root);
  }

  /**
   * Inflates and attaches nothing; it only resolves the 42 ids below within rootView and stops at
   * the first one that is absent.
   */
  @NonNull
  public static ActivityNovelDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that its last value can still be read after a
    // break jumps to the error path.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // Each step sets id, looks up the view and breaks out on null. Lookups follow field order,
      // so when several ids are missing the earliest is reported. For example, with tvAuthor and
      // tvTitle both absent the message names tvAuthor, because the break at its check skips every
      // later lookup.
      id = R.id.adView;
      // The casts are unchecked. A view found under this id but of another class throws a
      // ClassCastException at this line, not the NullPointerException below.
      AdView adView = (AdView) ViewFinder.findChildView(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ivAuthorImg;
      ImageView ivAuthorImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivAuthorImg == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ivBannerImg;
      ImageView ivBannerImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBannerImg == null) {
        break missingId;
      }

      id = R.id.ivCoverImage;
      ImageView ivCoverImage = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivCoverImage == null) {
        break missingId;
      }

      id = R.id.ivFansMore;
      ImageView ivFansMore = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivFansMore == null) {
        break missingId;
      }

      id = R.id.ivReportBtn;
      ImageView ivReportBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivReportBtn == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewFinder.findChildView(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rbSelectRating;
      RatingBar rbSelectRating = (RatingBar) ViewFinder.findChildView(rootView, id);
      if (rbSelectRating == null) {
        break missingId;
      }

      id = R.id.rbTitleRating;
      RatingBar rbTitleRating = (RatingBar) ViewFinder.findChildView(rootView, id);
      if (rbTitleRating == null) {
        break missingId;
      }

      id = R.id.rvAuthorNovels;
      RecyclerView rvAuthorNovels = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvAuthorNovels == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.rvRelatedNovels;
      RecyclerView rvRelatedNovels = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvRelatedNovels == null) {
        break missingId;
      }

      id = R.id.tvAddToCollection;
      TextView tvAddToCollection = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAddToCollection == null) {
        break missingId;
      }

      id = R.id.tvAllChapters;
      TextView tvAllChapters = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAllChapters == null) {
        break missingId;
      }

      id = R.id.tvAllComments;
      TextView tvAllComments = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAllComments == null) {
        break missingId;
      }

      id = R.id.tvAppBar;
      AppBarLayout tvAppBar = (AppBarLayout) ViewFinder.findChildView(rootView, id);
      if (tvAppBar == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvBookId;
      TextView tvBookId = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBookId == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      TextView tvCategoryName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tvCommentsText;
      TextView tvCommentsText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCommentsText == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvFansTxt;
      TextView tvFansTxt = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFansTxt == null) {
        break missingId;
      }

      id = R.id.tvFollowBtn;
      TextView tvFollowBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFollowBtn == null) {
        break missingId;
      }

      id = R.id.tvLastModified;
      TextView tvLastModified = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLastModified == null) {
        break missingId;
      }

      id = R.id.tvNoOfFollowers;
      TextView tvNoOfFollowers = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvNoOfFollowers == null) {
        break missingId;
      }

      id = R.id.tvPublicationDate;
      TextView tvPublicationDate = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPublicationDate == null) {
        break missingId;
      }

      id = R.id.tvPublisherName;
      TextView tvPublisherName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPublisherName == null) {
        break missingId;
      }

      id = R.id.tvRanking;
      TextView tvRanking = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      id = R.id.tvRankingTxt;
      TextView tvRankingTxt = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRankingTxt == null) {
        break missingId;
      }

      id = R.id.tvReadNowBtn;
      TextView tvReadNowBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvReadNowBtn == null) {
        break missingId;
      }

      id = R.id.tvRewards;
      TextView tvRewards = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRewards == null) {
        break missingId;
      }

      id = R.id.tvSubmitRating;
      TextView tvSubmitRating = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSubmitRating == null) {
        break missingId;
      }

      id = R.id.tvSubscribeBtn;
      TextView tvSubscribeBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSubscribeBtn == null) {
        break missingId;
      }

      id = R.id.tvSupport;
      TextView tvSupport = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSupport == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvViewProfileBtn;
      TextView tvViewProfileBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvViewProfileBtn == null) {
        break missingId;
      }

      id = R.id.tvWriteComments;
      TextView tvWriteComments = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvWriteComments == null) {
        break missingId;
      }

      id = R.id.view8;
      // This is the last point at which bind can break out. Reaching the return below means all 42
      // references are non-null.
      View view8 = ViewFinder.findChildView(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after every lookup has succeeded, so a root of
      // another class surfaces as a ClassCastException rather than as a missing id.
      return new ActivityNovelDetailBinding((LinearLayout) rootView, adView, ivAuthorImg, ivBackBtn, ivBannerImg, ivCoverImage, ivFansMore, ivReportBtn, ivShare, nestedScrollView, rbSelectRating, rbTitleRating, rvAuthorNovels, rvComments, rvRelatedNovels, tvAddToCollection, tvAllChapters, tvAllComments, tvAppBar, tvAuthor, tvAuthorName, tvBookId, tvCategoryName, tvCommentsText, tvDescription, tvFansTxt, tvFollowBtn, tvLastModified, tvNoOfFollowers, tvPublicationDate, tvPublisherName, tvRanking, tvRankingTxt, tvReadNowBtn, tvRewards, tvSubmitRating, tvSubscribeBtn, tvSupport, tvTitle, tvToolbarTitle, tvViewProfileBtn, tvWriteComments, view8);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, and throws Resources.NotFoundException if the id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException signals a required view that came back null. concat appends the
    // resource name, so a missing ivShare gives a message ending in id/ivShare.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
