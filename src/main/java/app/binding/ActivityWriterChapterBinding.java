/*
 * Exposes the views of the activity_writer_chapter layout as typed fields: an ad view, two
 * editable text fields, three image views and a text view, with no nested header binding. The
 * inflate overloads create the view tree and send its root to bind. bind resolves the seven
 * required views in order and throws a NullPointerException naming the first one it cannot find.
 * getRoot_2 returns the same root as getRoot, typed as View.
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

import com.callazo.novel.R;
import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/// Binding for the activity_writer_chapter layout (the name the screens use)
public final class ActivityWriterChapterBinding {
  /**
   * Private; reachable through getRoot and getRoot_2, and filled by casting the root in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * Cast to EditText in bind; a plain TextView under this id would raise ClassCastException, since
   * EditText extends TextView and not the other way round.
   */
  @NonNull
  public final EditText etChapterContent;

  @NonNull
  public final EditText etChapterTitle;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivDraftBtn;

  @NonNull
  public final ImageView ivPublishBtn;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Private, so bind is the only source of instances. The call there must keep this order, because
   * the two EditText and three ImageView parameters would accept a swapped pair without a compile
   * error.
   */
  private ActivityWriterChapterBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull EditText etChapterContent, @NonNull EditText etChapterTitle, @NonNull ImageView ivBackBtn, @NonNull ImageView ivDraftBtn, @NonNull ImageView ivPublishBtn, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.adView = adView;
    this.etChapterContent = etChapterContent;
    this.etChapterTitle = etChapterTitle;
    this.ivBackBtn = ivBackBtn;
    this.ivDraftBtn = ivDraftBtn;
    this.ivPublishBtn = ivPublishBtn;
    this.tvWordCount = tvWordCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// The root as a plain View, under the name the screens call.
  @NonNull
  public View getRoot_2() {
    // Delegates to getRoot, so both return the same object.
    return getRoot();
  }

  @NonNull
  public static ActivityWriterChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWriterChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since the view is added to it here and
    // not by the inflater.
    View root = inflater.inflate(R.layout.activity_writer_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWriterChapterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // adView is looked up first, so it is the one reported when it and later views are all
      // absent.
      id = R.id.adView;
      AdView adView = (AdView) ViewFinder.findChildView(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.etChapterContent;
      EditText etChapterContent = (EditText) ViewFinder.findChildView(rootView, id);
      if (etChapterContent == null) {
        break missingId;
      }

      id = R.id.etChapterTitle;
      EditText etChapterTitle = (EditText) ViewFinder.findChildView(rootView, id);
      if (etChapterTitle == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ivDraftBtn;
      ImageView ivDraftBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivDraftBtn == null) {
        break missingId;
      }

      id = R.id.ivPublishBtn;
      ImageView ivPublishBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivPublishBtn == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new ActivityWriterChapterBinding((LinearLayout) rootView, adView, etChapterContent, etChapterTitle, ivBackBtn, ivDraftBtn, ivPublishBtn, tvWordCount);
    }
    // Example: if ivDraftBtn and tvWordCount are both missing, the break at ivDraftBtn leaves id
    // there, so only ivDraftBtn is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
