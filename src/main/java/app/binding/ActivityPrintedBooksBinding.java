/*
 * Wraps an inflated activity_printed_books tree with typed references to four child views plus a
 * nested binding for an included header. inflate builds the tree and passes its root to bind. bind
 * looks up each id, stops at the first null and throws a NullPointerException naming it, and
 * otherwise returns a binding whose references are all non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_printed_books layout
public final class ActivityPrintedBooksBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested binding, not a view. bind finds the view under R.id.header and hands it to
   * HeaderWithoutMenuBinding.bind, so the header's own children are reached through this object.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final LinearLayout llCheckout;

  @NonNull
  public final RecyclerView rvProductsList;

  @NonNull
  public final TextView tvCartItems;

  @NonNull
  public final TextView tvTotalAmount;

  private ActivityPrintedBooksBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull LinearLayout llCheckout, @NonNull RecyclerView rvProductsList, @NonNull TextView tvCartItems, @NonNull TextView tvTotalAmount) {
    this.rootView = rootView;
    this.header = header;
    this.llCheckout = llCheckout;
    this.rvProductsList = rvProductsList;
    this.tvCartItems = tvCartItems;
    this.tvTotalAmount = tvTotalAmount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintedBooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintedBooksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_printed_books, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws before bind is
      // reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintedBooksBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      // Only the header's presence is checked here. Checking its contents is left to
      // HeaderWithoutMenuBinding.bind on the next line.
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.llCheckout;
      LinearLayout llCheckout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCheckout == null) {
        break missingId;
      }

      id = R.id.rvProductsList;
      RecyclerView rvProductsList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvProductsList == null) {
        break missingId;
      }

      id = R.id.tvCartItems;
      TextView tvCartItems = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCartItems == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups pass, so a root of another type
      // throws a ClassCastException here rather than reporting a missing id.
      return new ActivityPrintedBooksBinding((LinearLayout) rootView, header, llCheckout, rvProductsList, tvCartItems, tvTotalAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
