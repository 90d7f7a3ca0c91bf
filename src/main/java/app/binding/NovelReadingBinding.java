/*
 * Collects typed references to the views of the activity_novel_reading layout, whose root is a
 * CoordinatorLayout, into one object with final fields. inflate builds the tree and passes its
 * root to bind, and bind can also wrap a tree inflated elsewhere. bind casts the root first, then
 * looks up each remaining child by id in a fixed order. It stops at the first one not found and
 * throws with that id's name, so a constructed binding never has a null field. The root is stored
 * twice, as the private rootView and as the public flParentReadingBg, so both refer to the same
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.callazo.novel.R;
import com.callazo.novel.widgets.HorizontalViewPager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import views.ViewFinder;

/// Binding for the activity_novel_reading layout
public final class NovelReadingBinding {
  /**
   * Private; callers reach it through getRoot or getRootView, and it is the same object as
   * flParentReadingBg.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not looked up by id. bind assigns the root here, so changing this view's properties changes
   * the root.
   */
  @NonNull
  public final CoordinatorLayout flParentReadingBg;

  @NonNull
  public final FrameLayout flSkipAdvLayout;

  /**
   * An AdView from the Google Mobile Ads library; this binding only holds it and loads no ad.
   */
  @NonNull
  public final AdView footerAdView;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivBookmarkBtn;

  /**
   * The three LinearLayout fields each have their own id and cast. A layout that uses another
   * ViewGroup class for any of them fails in bind.
   */
  @NonNull
  public final LinearLayout llFontSettings;

  @NonNull
  public final LinearLayout llHeaderLayout;

  @NonNull
  public final LinearLayout llSettingLayout;

  /**
   * The refresh header, the footer and the SmartRefreshLayout are each looked up by their own id,
   * so each must carry an id in the layout.
   */
  @NonNull
  public final ClassicsFooter mRefreshFooter;

  @NonNull
  public final ClassicsHeader mRefreshHeader;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final FrameLayout moreSheet;

  /**
   * Typed as a plain View, so the layout may use any view class under this id.
   */
  @NonNull
  public final View transparentOverlay;

  @NonNull
  public final TextView tvBgColorB;

  @NonNull
  public final TextView tvBgColorS;

  @NonNull
  public final TextView tvBgColorW;

  @NonNull
  public final TextView tvChapterName;

  @NonNull
  public final TextView tvChapterName2;

  @NonNull
  public final TextView tvComments;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDonate;

  @NonNull
  public final TextView tvFontSettings;

  @NonNull
  public final TextView tvFontSizeDescBtn;

  @NonNull
  public final TextView tvFontSizeIncBtn;

  @NonNull
  public final TextView tvFontStyleC;

  @NonNull
  public final TextView tvFontStyleG;

  @NonNull
  public final TextView tvFontStyleR;

  @NonNull
  public final TextView tvFontStyleV;

  @NonNull
  public final TextView tvLaterBtn;

  @NonNull
  public final TextView tvMore;

  /**
   * Held as an ImageView, not a TextView, so the layout must use an ImageView or a subclass under
   * this id.
   */
  @NonNull
  public final ImageView tvNextBtn;

  @NonNull
  public final TextView tvPaging;

  /**
   * Also an ImageView; the cast in bind fails if the layout puts a TextView here.
   */
  @NonNull
  public final ImageView tvPreviousBtn;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvScrolling;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTurnOffBtn;

  /**
   * A ComposeView from Jetpack Compose; this binding sets no content on it.
   */
  @NonNull
  public final ComposeView versionDialog;

  /**
   * A RecyclerView; this binding attaches no adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView verticalScrolling;

  /**
   * A custom widget type from the widgets package; the binding only stores it.
   */
  @NonNull
  public final HorizontalViewPager vpChapter;

  /**
   * Only bind calls this constructor, after every view is found, which is how the non-null
   * annotations on the fields hold.
   */
  private NovelReadingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout flParentReadingBg, @NonNull FrameLayout flSkipAdvLayout,
      @NonNull AdView footerAdView, @NonNull ImageView ivBackBtn, @NonNull ImageView ivBookmarkBtn,
      @NonNull LinearLayout llFontSettings, @NonNull LinearLayout llHeaderLayout,
      @NonNull LinearLayout llSettingLayout, @NonNull ClassicsFooter mRefreshFooter,
      @NonNull ClassicsHeader mRefreshHeader, @NonNull SmartRefreshLayout mRefreshLayout,
      @NonNull FrameLayout moreSheet, @NonNull View transparentOverlay, @NonNull TextView tvBgColorB,
      @NonNull TextView tvBgColorS, @NonNull TextView tvBgColorW, @NonNull TextView tvChapterName,
      @NonNull TextView tvChapterName2, @NonNull TextView tvComments, @NonNull TextView tvContent,
      @NonNull TextView tvDonate, @NonNull TextView tvFontSettings,
      @NonNull TextView tvFontSizeDescBtn, @NonNull TextView tvFontSizeIncBtn,
      @NonNull TextView tvFontStyleC, @NonNull TextView tvFontStyleG, @NonNull TextView tvFontStyleR,
      @NonNull TextView tvFontStyleV, @NonNull TextView tvLaterBtn, @NonNull TextView tvMore,
      @NonNull ImageView tvNextBtn, @NonNull TextView tvPaging, @NonNull ImageView tvPreviousBtn,
      @NonNull TextView tvReport, @NonNull TextView tvScrolling, @NonNull TextView tvShare,
      @NonNull TextView tvTurnOffBtn, @NonNull ComposeView versionDialog,
      @NonNull RecyclerView verticalScrolling, @NonNull HorizontalViewPager vpChapter) {
    // Plain assignment. The fields are final, so a binding's views cannot be swapped after
    // construction.
    this.rootView = rootView;
    this.flParentReadingBg = flParentReadingBg;
    this.flSkipAdvLayout = flSkipAdvLayout;
    this.footerAdView = footerAdView;
    this.ivBackBtn = ivBackBtn;
    this.ivBookmarkBtn = ivBookmarkBtn;
    this.llFontSettings = llFontSettings;
    this.llHeaderLayout = llHeaderLayout;
    this.llSettingLayout = llSettingLayout;
    this.mRefreshFooter = mRefreshFooter;
    this.mRefreshHeader = mRefreshHeader;
    this.mRefreshLayout = mRefreshLayout;
    this.moreSheet = moreSheet;
    this.transparentOverlay = transparentOverlay;
    this.tvBgColorB = tvBgColorB;
    this.tvBgColorS = tvBgColorS;
    this.tvBgColorW = tvBgColorW;
    this.tvChapterName = tvChapterName;
    this.tvChapterName2 = tvChapterName2;
    this.tvComments = tvComments;
    this.tvContent = tvContent;
    this.tvDonate = tvDonate;
    this.tvFontSettings = tvFontSettings;
    this.tvFontSizeDescBtn = tvFontSizeDescBtn;
    this.tvFontSizeIncBtn = tvFontSizeIncBtn;
    this.tvFontStyleC = tvFontStyleC;
    this.tvFontStyleG = tvFontStyleG;
    this.tvFontStyleR = tvFontStyleR;
    this.tvFontStyleV = tvFontStyleV;
    this.tvLaterBtn = tvLaterBtn;
    this.tvMore = tvMore;
    this.tvNextBtn = tvNextBtn;
    this.tvPaging = tvPaging;
    this.tvPreviousBtn = tvPreviousBtn;
    this.tvReport = tvReport;
    this.tvScrolling = tvScrolling;
    this.tvShare = tvShare;
    this.tvTurnOffBtn = tvTurnOffBtn;
    this.versionDialog = versionDialog;
    this.verticalScrolling = verticalScrolling;
    this.vpChapter = vpChapter;
  }

  /**
   * Returns the CoordinatorLayout type, so callers can use its methods without casting.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /// Returns the root as a plain View.
  @NonNull
  public View getRootView() {
    return getRoot();
  }

  /**
   * Passes a null parent and false, so the root is created without container layout params and
   * left detached.
   */
  @NonNull
  public static NovelReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NovelReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given, but the inflater does not attach the
    // root. Attaching is done below only when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_novel_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root, whether it comes from inflate or from another inflation of the same layout;
   * each id is searched from rootView.
   */
  @NonNull
  public static NovelReadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the exception
    // code, with id still holding the failing view's id.
    missingId: {
      // The root itself doubles as the reading background container
      CoordinatorLayout flParentReadingBg = (CoordinatorLayout) rootView;

      // The root cast above runs before any id is set. A root that is not a CoordinatorLayout
      // therefore fails with a ClassCastException, not the missing-view exception; id is first
      // assigned here.
      id = R.id.flSkipAdvLayout;
      FrameLayout flSkipAdvLayout = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flSkipAdvLayout == null) {
        break missingId;
      }

      // Lookups follow the order in which the fields are declared, so when several views are
      // missing, the exception names the earliest one in that order.
      id = R.id.footerAdView;
      // Casts like this one are unchecked at compile time. If the view found under the id has
      // another class, a ClassCastException is thrown instead of a missing-id exception.
      AdView footerAdView = (AdView) ViewFinder.findChildView(rootView, id);
      if (footerAdView == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ivBookmarkBtn;
      ImageView ivBookmarkBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBookmarkBtn == null) {
        break missingId;
      }

      id = R.id.llFontSettings;
      LinearLayout llFontSettings = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llFontSettings == null) {
        break missingId;
      }

      id = R.id.llHeaderLayout;
      LinearLayout llHeaderLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llHeaderLayout == null) {
        break missingId;
      }

      id = R.id.llSettingLayout;
      LinearLayout llSettingLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llSettingLayout == null) {
        break missingId;
      }

      id = R.id.mRefreshFooter;
      ClassicsFooter mRefreshFooter = (ClassicsFooter) ViewFinder.findChildView(rootView, id);
      if (mRefreshFooter == null) {
        break missingId;
      }

      id = R.id.mRefreshHeader;
      ClassicsHeader mRefreshHeader = (ClassicsHeader) ViewFinder.findChildView(rootView, id);
      if (mRefreshHeader == null) {
        break missingId;
      }

      id = R.id.mRefreshLayout;
      // SmartRefreshLayout comes from a third-party refresh library; here it is only located and
      // cast.
      SmartRefreshLayout mRefreshLayout = (SmartRefreshLayout) ViewFinder.findChildView(rootView, id);
      if (mRefreshLayout == null) {
        break missingId;
      }

      id = R.id.moreSheet;
      FrameLayout moreSheet = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (moreSheet == null) {
        break missingId;
      }

      id = R.id.transparentOverlay;
      // No cast here, matching the View field type, so this lookup can fail only by returning
      // null.
      View transparentOverlay = ViewFinder.findChildView(rootView, id);
      if (transparentOverlay == null) {
        break missingId;
      }

      id = R.id.tvBgColorB;
      TextView tvBgColorB = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBgColorB == null) {
        break missingId;
      }

      id = R.id.tvBgColorS;
      TextView tvBgColorS = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBgColorS == null) {
        break missingId;
      }

      id = R.id.tvBgColorW;
      TextView tvBgColorW = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvBgColorW == null) {
        break missingId;
      }

      id = R.id.tvChapterName;
      TextView tvChapterName = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvChapterName == null) {
        break missingId;
      }

      id = R.id.tvChapterName2;
      TextView tvChapterName2 = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvChapterName2 == null) {
        break missingId;
      }

      id = R.id.tvComments;
      TextView tvComments = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDonate;
      TextView tvDonate = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvDonate == null) {
        break missingId;
      }

      id = R.id.tvFontSettings;
      TextView tvFontSettings = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontSettings == null) {
        break missingId;
      }

      id = R.id.tvFontSizeDescBtn;
      TextView tvFontSizeDescBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontSizeDescBtn == null) {
        break missingId;
      }

      id = R.id.tvFontSizeIncBtn;
      TextView tvFontSizeIncBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontSizeIncBtn == null) {
        break missingId;
      }

      id = R.id.tvFontStyleC;
      TextView tvFontStyleC = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontStyleC == null) {
        break missingId;
      }

      id = R.id.tvFontStyleG;
      TextView tvFontStyleG = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontStyleG == null) {
        break missingId;
      }

      id = R.id.tvFontStyleR;
      TextView tvFontStyleR = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontStyleR == null) {
        break missingId;
      }

      id = R.id.tvFontStyleV;
      TextView tvFontStyleV = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFontStyleV == null) {
        break missingId;
      }

      id = R.id.tvLaterBtn;
      TextView tvLaterBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLaterBtn == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvNextBtn;
      // Cast to ImageView, like tvPreviousBtn below; the layout must match or this cast throws.
      ImageView tvNextBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (tvNextBtn == null) {
        break missingId;
      }

      id = R.id.tvPaging;
      TextView tvPaging = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPaging == null) {
        break missingId;
      }

      id = R.id.tvPreviousBtn;
      ImageView tvPreviousBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (tvPreviousBtn == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextView tvReport = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tvScrolling;
      TextView tvScrolling = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvScrolling == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTurnOffBtn;
      TextView tvTurnOffBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTurnOffBtn == null) {
        break missingId;
      }

      id = R.id.versionDialog;
      // Like every other lookup, a null here sends control to the exception with this id, so the
      // layout must always contain versionDialog.
      ComposeView versionDialog = (ComposeView) ViewFinder.findChildView(rootView, id);
      if (versionDialog == null) {
        break missingId;
      }

      id = R.id.verticalScrolling;
      RecyclerView verticalScrolling = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (verticalScrolling == null) {
        break missingId;
      }

      id = R.id.vpChapter;
      // Last lookup; the constructor is reached only once it succeeds.
      HorizontalViewPager vpChapter = (HorizontalViewPager) ViewFinder.findChildView(rootView, id);
      if (vpChapter == null) {
        break missingId;
      }

      // flParentReadingBg is passed for both rootView and the public field, so both name the same
      // CoordinatorLayout.
      return new NovelReadingBinding(flParentReadingBg, flParentReadingBg,
          flSkipAdvLayout, footerAdView, ivBackBtn, ivBookmarkBtn, llFontSettings, llHeaderLayout,
          llSettingLayout, mRefreshFooter, mRefreshHeader, mRefreshLayout, moreSheet,
          transparentOverlay, tvBgColorB, tvBgColorS, tvBgColorW, tvChapterName, tvChapterName2,
          tvComments, tvContent, tvDonate, tvFontSettings, tvFontSizeDescBtn, tvFontSizeIncBtn,
          tvFontStyleC, tvFontStyleG, tvFontStyleR, tvFontStyleV, tvLaterBtn, tvMore, tvNextBtn,
          tvPaging, tvPreviousBtn, tvReport, tvScrolling, tvShare, tvTurnOffBtn, versionDialog,
          verticalScrolling, vpChapter);
    }
    // Reached only through a break; getResourceName maps the stored numeric id to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers catching that type also catch a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
