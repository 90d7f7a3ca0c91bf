/*
 * Gathers typed references to every view the create-novel layout needs, so callers reach them
 * without searching by id again. An instance comes only from inflate or bind: inflate builds the
 * view tree and passes its root to bind, which resolves each required child in a fixed order and
 * hands the results to the private constructor. bind either returns a binding with every field set
 * or throws, naming the first id it could not resolve, so no field is ever null. getRoot returns
 * the LinearLayout at the top of the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_writer_novel_create layout
public final class ActivityWriterNovelCreateBinding {
  /**
   * Exposed only through getRoot; it is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivCategoryBackBtn;

  @NonNull
  public final ImageView ivCoverImage;

  @NonNull
  public final LinearLayout llAddCategory;

  @NonNull
  public final LinearLayout llAddCover;

  @NonNull
  public final LinearLayout llSelectCategory;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final TextView tvAddCategoryText;

  @NonNull
  public final TextView tvNextBtn;

  /**
   * Private so the only path to an instance runs through bind, which has already rejected null for
   * every argument.
   */
  private ActivityWriterNovelCreateBinding(@NonNull LinearLayout rootView, @NonNull EditText etDescription, @NonNull EditText etTitle, @NonNull ImageView ivBackBtn, @NonNull ImageView ivCategoryBackBtn, @NonNull ImageView ivCoverImage, @NonNull LinearLayout llAddCategory, @NonNull LinearLayout llAddCover, @NonNull LinearLayout llSelectCategory, @NonNull RecyclerView rvCategory, @NonNull TextView tvAddCategoryText, @NonNull TextView tvNextBtn) {
    this.rootView = rootView;
    this.etDescription = etDescription;
    this.etTitle = etTitle;
    this.ivBackBtn = ivBackBtn;
    this.ivCategoryBackBtn = ivCategoryBackBtn;
    this.ivCoverImage = ivCoverImage;
    this.llAddCategory = llAddCategory;
    this.llAddCover = llAddCover;
    this.llSelectCategory = llSelectCategory;
    this.rvCategory = rvCategory;
    this.tvAddCategoryText = tvAddCategoryText;
    this.tvNextBtn = tvNextBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWriterNovelCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWriterNovelCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attachToRoot stays
    // false so root is the inflated layout itself, not the parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_writer_novel_create, parent, false);
    // With attachToParent true, parent must be non-null or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWriterNovelCreateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.etDescription;
      // The cast fails with ClassCastException when a view has this id but another class; that
      // case never reaches the missing-id path.
      EditText etDescription = (EditText) ViewFinder.findChildView(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      // Lookups run in field order: if etDescription is found but etTitle and tvNextBtn are both
      // absent, the break fires at etTitle and the message names etTitle.
      id = R.id.etTitle;
      EditText etTitle = (EditText) ViewFinder.findChildView(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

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

      id = R.id.llAddCategory;
      LinearLayout llAddCategory = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llAddCategory == null) {
        break missingId;
      }

      id = R.id.llAddCover;
      LinearLayout llAddCover = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llAddCover == null) {
        break missingId;
      }

      id = R.id.llSelectCategory;
      LinearLayout llSelectCategory = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llSelectCategory == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      RecyclerView rvCategory = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.tvAddCategoryText;
      TextView tvAddCategoryText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAddCategoryText == null) {
        break missingId;
      }

      id = R.id.tvNextBtn;
      TextView tvNextBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvNextBtn == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast of rootView can still
      // throw if the root is not a LinearLayout.
      return new ActivityWriterNovelCreateBinding((LinearLayout) rootView, etDescription, etTitle, ivBackBtn, ivCategoryBackBtn, ivCoverImage, llAddCategory, llAddCover, llSelectCategory, rvCategory, tvAddCategoryText, tvNextBtn);
    }
    // Runs only after a break; getResourceName turns the numeric id into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
