/*
 * Collects typed references to the featured screen's views, among them a RecyclerView list and a
 * SliderView banner, behind one object. inflate builds the tree and defers to bind, which looks up
 * all nine children in a fixed order, stops at the first one that is absent and throws with its
 * resource name; on success the private constructor stores them. getRoot and getRoot_2 hand out
 * the same root, typed as LinearLayout and as View.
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
import com.smarteist.autoimageslider.SliderView;

import views.ViewFinder;

/// Binding for the fragment_featured layout (the name the screens use)
public final class FragmentFeaturedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIndonesia;

  @NonNull
  public final ImageView ivSearchBtn;

  @NonNull
  public final LinearLayout llFree;

  @NonNull
  public final LinearLayout llGenre;

  @NonNull
  public final LinearLayout llIndonesia;

  @NonNull
  public final LinearLayout llPass;

  @NonNull
  public final RecyclerView rvFeatured;

  @NonNull
  public final TextView tvIndonesia;

  @NonNull
  public final SliderView vpBanner;

  /**
   * Private; every argument arrives from bind already checked against null.
   */
  private FragmentFeaturedBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIndonesia, @NonNull ImageView ivSearchBtn, @NonNull LinearLayout llFree, @NonNull LinearLayout llGenre, @NonNull LinearLayout llIndonesia, @NonNull LinearLayout llPass, @NonNull RecyclerView rvFeatured, @NonNull TextView tvIndonesia, @NonNull SliderView vpBanner) {
    this.rootView = rootView;
    this.ivIndonesia = ivIndonesia;
    this.ivSearchBtn = ivSearchBtn;
    this.llFree = llFree;
    this.llGenre = llGenre;
    this.llIndonesia = llIndonesia;
    this.llPass = llPass;
    this.rvFeatured = rvFeatured;
    this.tvIndonesia = tvIndonesia;
    this.vpBanner = vpBanner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /// The root as a plain View, under the name the screens call.
  @NonNull
  public View getRoot_2() {
    // Delegates to getRoot, so both accessors return one and the same instance; no second root
    // exists.
    return getRoot();
  }

  @NonNull
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeaturedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root; parent only supplies
    // layout params, and when attachToParent is true it must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeaturedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // The first lookup that returns null decides the message: with ivIndonesia present and both
      // llPass and vpBanner absent, the exception names llPass.
      id = R.id.ivIndonesia;
      ImageView ivIndonesia = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivIndonesia == null) {
        break missingId;
      }

      id = R.id.ivSearchBtn;
      ImageView ivSearchBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivSearchBtn == null) {
        break missingId;
      }

      id = R.id.llFree;
      LinearLayout llFree = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llFree == null) {
        break missingId;
      }

      id = R.id.llGenre;
      LinearLayout llGenre = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llGenre == null) {
        break missingId;
      }

      id = R.id.llIndonesia;
      LinearLayout llIndonesia = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llIndonesia == null) {
        break missingId;
      }

      id = R.id.llPass;
      LinearLayout llPass = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llPass == null) {
        break missingId;
      }

      id = R.id.rvFeatured;
      RecyclerView rvFeatured = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvFeatured == null) {
        break missingId;
      }

      id = R.id.tvIndonesia;
      TextView tvIndonesia = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvIndonesia == null) {
        break missingId;
      }

      id = R.id.vpBanner;
      // SliderView comes from an external slider library; a view with this id but another class
      // fails the cast with ClassCastException, not the missing-id exception.
      SliderView vpBanner = (SliderView) ViewFinder.findChildView(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }

      // Runs only once all nine views were found; the root itself must be a LinearLayout or this
      // cast throws.
      return new FragmentFeaturedBinding((LinearLayout) rootView, ivIndonesia, ivSearchBtn, llFree, llGenre, llIndonesia, llPass, rvFeatured, tvIndonesia, vpBanner);
    }
    // Only reached through a break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
