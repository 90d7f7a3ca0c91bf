/*
 * Holds typed references to the views of the activity_rewards layout, so a screen can reach them
 * without repeated lookups. The inflate overloads build the view tree and pass its root to bind.
 * bind resolves six required views in a fixed order, wraps the header subtree in a
 * HeaderWithoutMenuBinding, and throws a NullPointerException naming the first view it cannot
 * find. Every field is final and set once by the private constructor, so a binding exists only
 * when all views were found.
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

/// Binding for the activity_rewards layout
public final class ActivityRewardsBinding {
  /**
   * Kept private and reached through getRoot; bind fills it by casting the root it receives, so
   * the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view under R.id.header, not the raw header view.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvRewardedNovels;

  @NonNull
  public final RecyclerView rvRewards;

  @NonNull
  public final TextView tvEmptyNovelRewards;

  @NonNull
  public final TextView tvEmptyRewards;

  @NonNull
  public final TextView tvTotalRewards;

  private ActivityRewardsBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvRewardedNovels, @NonNull RecyclerView rvRewards, @NonNull TextView tvEmptyNovelRewards, @NonNull TextView tvEmptyRewards, @NonNull TextView tvTotalRewards) {
    this.rootView = rootView;
    this.header = header;
    this.rvRewardedNovels = rvRewardedNovels;
    this.rvRewards = rvRewards;
    this.tvEmptyNovelRewards = tvEmptyNovelRewards;
    this.tvEmptyRewards = tvEmptyRewards;
    this.tvTotalRewards = tvTotalRewards;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // while the attach happens separately below; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvRewardedNovels;
      RecyclerView rvRewardedNovels = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvRewardedNovels == null) {
        break missingId;
      }

      id = R.id.rvRewards;
      RecyclerView rvRewards = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvRewards == null) {
        break missingId;
      }

      id = R.id.tvEmptyNovelRewards;
      TextView tvEmptyNovelRewards = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvEmptyNovelRewards == null) {
        break missingId;
      }

      id = R.id.tvEmptyRewards;
      TextView tvEmptyRewards = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvEmptyRewards == null) {
        break missingId;
      }

      id = R.id.tvTotalRewards;
      TextView tvTotalRewards = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalRewards == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root passed to bind is not a LinearLayout.
      return new ActivityRewardsBinding((LinearLayout) rootView, header, rvRewardedNovels, rvRewards, tvEmptyNovelRewards, tvEmptyRewards, tvTotalRewards);
    }
    // Example: if both tvEmptyRewards and tvTotalRewards are absent, the break happens at
    // tvEmptyRewards, so id still holds R.id.tvEmptyRewards and only that view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
