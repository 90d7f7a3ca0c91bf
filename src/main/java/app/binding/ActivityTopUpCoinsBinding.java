/*
 * Binds the activity_top_up_coins layout to typed fields: a nested header binding, one
 * RecyclerView and two text views. inflate builds the tree and passes the root to bind. bind
 * checks the four required views in order and throws a NullPointerException naming the first
 * missing one; otherwise the private constructor stores them.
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

/// Binding for the activity_top_up_coins layout
public final class ActivityTopUpCoinsBinding {
  /**
   * Private and read through getRoot; set by casting the root that bind receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvPackagesList;

  @NonNull
  public final TextView tvRechargeBtn;

  @NonNull
  public final TextView tvTermsCond;

  private ActivityTopUpCoinsBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvPackagesList, @NonNull TextView tvRechargeBtn, @NonNull TextView tvTermsCond) {
    this.rootView = rootView;
    this.header = header;
    this.rvPackagesList = rvPackagesList;
    this.tvRechargeBtn = tvRechargeBtn;
    this.tvTermsCond = tvTermsCond;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopUpCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params are applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopUpCoinsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after inflation.
    View root = inflater.inflate(R.layout.activity_top_up_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopUpCoinsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The nested binding is built right after the header view is found, before the remaining
      // lookups run.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvPackagesList;
      RecyclerView rvPackagesList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvPackagesList == null) {
        break missingId;
      }

      id = R.id.tvRechargeBtn;
      TextView tvRechargeBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvRechargeBtn == null) {
        break missingId;
      }

      id = R.id.tvTermsCond;
      TextView tvTermsCond = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTermsCond == null) {
        break missingId;
      }

      // Only reached once all four lookups returned views; the root cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityTopUpCoinsBinding((LinearLayout) rootView, header, rvPackagesList, tvRechargeBtn, tvTermsCond);
    }
    // Example: with rvPackagesList absent, the header binds first, then the break leaves id at
    // R.id.rvPackagesList, and tvRechargeBtn and tvTermsCond are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
