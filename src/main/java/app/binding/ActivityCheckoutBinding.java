/*
 * Binds the checkout layout: a LinearLayout root with a nested header binding, a RecyclerView and
 * four TextViews, each reached through a final public field. Callers get an instance in one of two
 * ways. inflate inflates and optionally attaches the tree before calling bind, or bind is called
 * directly on an existing tree. bind looks the six ids up in a fixed order and throws a
 * NullPointerException naming the first one that is absent.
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

/// Binding for the activity_checkout layout
public final class ActivityCheckoutBinding {
  /**
   * Exposed only through getRoot; its type requires bind to receive a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvCheckout;

  @NonNull
  public final TextView tvAddress;

  /**
   * Typed as TextView, so a view with this id must be a TextView or a subclass for the cast in
   * bind to succeed.
   */
  @NonNull
  public final TextView tvCheckoutBtn;

  @NonNull
  public final TextView tvShippingFee;

  @NonNull
  public final TextView tvTotal;

  private ActivityCheckoutBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvCheckout, @NonNull TextView tvAddress, @NonNull TextView tvCheckoutBtn, @NonNull TextView tvShippingFee, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.header = header;
    this.rvCheckout = rvCheckout;
    this.tvAddress = tvAddress;
    this.tvCheckoutBtn = tvCheckoutBtn;
    this.tvShippingFee = tvShippingFee;
    this.tvTotal = tvTotal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_checkout, parent, false);
    // Attaching calls addView on parent, so callers that pass true must supply a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Created as soon as the header view exists; a later failure throws away this nested
      // binding.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvCheckout;
      RecyclerView rvCheckout = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvCheckout == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvCheckoutBtn;
      TextView tvCheckoutBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCheckoutBtn == null) {
        break missingId;
      }

      id = R.id.tvShippingFee;
      TextView tvShippingFee = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvShippingFee == null) {
        break missingId;
      }

      // Last check in the fixed order; when several ids are missing, the earliest one in this
      // sequence is the one reported.
      id = R.id.tvTotal;
      TextView tvTotal = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Runs only when all six lookups returned a view.
      return new ActivityCheckoutBinding((LinearLayout) rootView, header, rvCheckout, tvAddress, tvCheckoutBtn, tvShippingFee, tvTotal);
    }
    // id still holds the failing lookup's value here, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
