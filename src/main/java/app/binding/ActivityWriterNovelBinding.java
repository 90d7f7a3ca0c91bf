/*
 * Maps the activity_writer_novel layout to typed fields: an ad view, a nested header binding, two
 * image views, eight LinearLayouts, two RecyclerViews and six text views. The inflate overloads
 * create the tree and pass its root to bind. bind looks up all twenty required views in
 * declaration order and throws a NullPointerException naming the first missing one. bind calls the
 * private constructor only when every lookup succeeds, so each field of a returned binding is
 * non-null. Several fields share a stem, such as llCategory and tvCategory, yet each is found
 * under its own id.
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

/// Binding for the activity_writer_novel layout
public final class ActivityWriterNovelBinding {
  /**
   * Private and read through getRoot; bind fills it by casting the root, so the layout root must
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * Built from the view under R.id.header by HeaderWithoutMenuBinding.bind, not stored as a raw
   * view.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final ImageView ivCategoryBackBtn;

  @NonNull
  public final ImageView ivCoverImage;

  @NonNull
  public final LinearLayout llAllChapters;

  /**
   * llCategory and llSelectCategory use separate ids; both must be present for bind to succeed.
   */
  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final LinearLayout llEditCover;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llSelectCategory;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llSummary;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * ActivitySearchBinding uses the same id name, rvCategory; each bind call passes its own root to
   * ViewFinder.findChildView.
   */
  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvChapters;

  @NonNull
  public final TextView tvAddNewChapter;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind alone creates instances. Its call must list the twenty arguments in exactly
   * this order, because swapping two LinearLayout or TextView arguments still compiles and binds
   * the wrong views.
   */
  private ActivityWriterNovelBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull HeaderWithoutMenuBinding header, @NonNull ImageView ivCategoryBackBtn, @NonNull ImageView ivCoverImage, @NonNull LinearLayout llAllChapters, @NonNull LinearLayout llCategory, @NonNull LinearLayout llEditCover, @NonNull LinearLayout llLanguage, @NonNull LinearLayout llSelectCategory, @NonNull LinearLayout llStatus, @NonNull LinearLayout llSummary, @NonNull LinearLayout llTitle, @NonNull RecyclerView rvCategory, @NonNull RecyclerView rvChapters, @NonNull TextView tvAddNewChapter, @NonNull TextView tvCategory, @NonNull TextView tvLanguage, @NonNull TextView tvStatus, @NonNull TextView tvSummary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.header = header;
    this.ivCategoryBackBtn = ivCategoryBackBtn;
    this.ivCoverImage = ivCoverImage;
    this.llAllChapters = llAllChapters;
    this.llCategory = llCategory;
    this.llEditCover = llEditCover;
    this.llLanguage = llLanguage;
    this.llSelectCategory = llSelectCategory;
    this.llStatus = llStatus;
    this.llSummary = llSummary;
    this.llTitle = llTitle;
    this.rvCategory = rvCategory;
    this.rvChapters = rvChapters;
    this.tvAddNewChapter = tvAddNewChapter;
    this.tvCategory = tvCategory;
    this.tvLanguage = tvLanguage;
    this.tvStatus = tvStatus;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWriterNovelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWriterNovelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach; a true attachToParent with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_writer_novel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWriterNovelBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // adView is first in the chain, so it is reported ahead of any other missing view.
      id = R.id.adView;
      AdView adView = (AdView) ViewFinder.findChildView(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Only the header view's presence is checked here; HeaderWithoutMenuBinding.bind builds the
      // nested binding from it.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.ivCategoryBackBtn;
      ImageView ivCategoryBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivCategoryBackBtn == null) {
        break missingId;
      }

      id = R.id.ivCoverImage;
      ImageView ivCoverImage = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivCoverImage == null) {
        break missingId;
      }

      id = R.id.llAllChapters;
      // In each of the eight LinearLayout lookups that start here, a view of another type under
      // the id raises ClassCastException at the cast, before the null check runs.
      LinearLayout llAllChapters = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llAllChapters == null) {
        break missingId;
      }

      id = R.id.llCategory;
      LinearLayout llCategory = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      id = R.id.llEditCover;
      LinearLayout llEditCover = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llEditCover == null) {
        break missingId;
      }

      id = R.id.llLanguage;
      LinearLayout llLanguage = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.llSelectCategory;
      LinearLayout llSelectCategory = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llSelectCategory == null) {
        break missingId;
      }

      id = R.id.llStatus;
      LinearLayout llStatus = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.llSummary;
      LinearLayout llSummary = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llSummary == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      // Both lists are required; a layout without either one never yields a binding.
      RecyclerView rvCategory = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rvChapters;
      RecyclerView rvChapters = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvChapters == null) {
        break missingId;
      }

      id = R.id.tvAddNewChapter;
      TextView tvAddNewChapter = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAddNewChapter == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned views.
      return new ActivityWriterNovelBinding((LinearLayout) rootView, adView, header, ivCategoryBackBtn, ivCoverImage, llAllChapters, llCategory, llEditCover, llLanguage, llSelectCategory, llStatus, llSummary, llTitle, rvCategory, rvChapters, tvAddNewChapter, tvCategory, tvLanguage, tvStatus, tvSummary, tvTitle);
    }
    // Example: if only tvTitle, the last lookup, is absent, nineteen views are found and the
    // header is already bound before the break, yet no binding is returned and the exception names
    // tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
