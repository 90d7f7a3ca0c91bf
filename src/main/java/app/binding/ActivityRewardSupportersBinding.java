/*
 * Wraps an inflated activity_reward_supporters tree with two nested bindings, one for a footer and
 * one for a header, plus two direct view references. inflate passes the new root to bind, which
 * finds each id in turn and delegates the footer and header views to their own binding classes.
 * bind throws a NullPointerException naming the first id it could not find.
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

/// Binding for the activity_reward_supporters layout
public final class ActivityRewardSupportersBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind passes the view under R.id.footer to FollowersListRowBinding.bind and keeps the resulting
   * binding, not the view itself.
   */
  @NonNull
  public final FollowersListRowBinding footer;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvSupporters;

  @NonNull
  public final TextView tvErrorMsg;

  private ActivityRewardSupportersBinding(@NonNull LinearLayout rootView, @NonNull FollowersListRowBinding footer, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvSupporters, @NonNull TextView tvErrorMsg) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
    this.rvSupporters = rvSupporters;
    this.tvErrorMsg = tvErrorMsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardSupportersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardSupportersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_reward_supporters, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardSupportersBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      // The footer is checked before the header, so if both are absent the error message names
      // footer.
      id = R.id.footer;
      View footerView = ViewFinder.findChildView(rootView, id);
      if (footerView == null) {
        break missingId;
      }
      FollowersListRowBinding footer = FollowersListRowBinding.bind(footerView);

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvSupporters;
      RecyclerView rvSupporters = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvSupporters == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout comes last, after both nested binds and both view
      // lookups have succeeded.
      return new ActivityRewardSupportersBinding((LinearLayout) rootView, footer, header, rvSupporters, tvErrorMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
