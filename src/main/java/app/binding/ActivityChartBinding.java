/*
 * Holds typed references into the chart layout: a nested header binding, a RecyclerView, two
 * TextViews and two plain views, all under a LinearLayout root. inflate builds the tree, attaches
 * it only on request, then calls bind. bind finds the six children in order and constructs the
 * binding only if none is missing; otherwise it throws a NullPointerException naming the first
 * absent id.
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

/// Binding for the activity_chart layout
public final class ActivityChartBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvChartList;

  @NonNull
  public final TextView tvAllTime;

  @NonNull
  public final TextView tvFeatured;

  /**
   * Typed only as View, so bind accepts any widget with this id without a cast.
   */
  @NonNull
  public final View viewAllTime;

  @NonNull
  public final View viewFeatured;

  /**
   * Private; bind is the sole caller, after every argument has been checked for null.
   */
  private ActivityChartBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvChartList, @NonNull TextView tvAllTime, @NonNull TextView tvFeatured, @NonNull View viewAllTime, @NonNull View viewFeatured) {
    this.rootView = rootView;
    this.header = header;
    this.rvChartList = rvChartList;
    this.tvAllTime = tvAllTime;
    this.tvFeatured = tvFeatured;
    this.viewAllTime = viewAllTime;
    this.viewFeatured = viewFeatured;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root, even when a parent is
    // given for its layout parameters.
    View root = inflater.inflate(R.layout.activity_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChartBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The header's binding is created here, before the later lookups, and is discarded if one of
      // them fails.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.rvChartList;
      RecyclerView rvChartList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvChartList == null) {
        break missingId;
      }

      id = R.id.tvAllTime;
      TextView tvAllTime = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAllTime == null) {
        break missingId;
      }

      id = R.id.tvFeatured;
      TextView tvFeatured = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvFeatured == null) {
        break missingId;
      }

      id = R.id.viewAllTime;
      // No cast, unlike the TextView and RecyclerView lookups, so only absence can fail this step.
      View viewAllTime = ViewFinder.findChildView(rootView, id);
      if (viewAllTime == null) {
        break missingId;
      }

      id = R.id.viewFeatured;
      View viewFeatured = ViewFinder.findChildView(rootView, id);
      if (viewFeatured == null) {
        break missingId;
      }

      // All six children were found; the root cast requires the layout's top element to be a
      // LinearLayout.
      return new ActivityChartBinding((LinearLayout) rootView, header, rvChartList, tvAllTime, tvFeatured, viewAllTime, viewFeatured);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null; for example, if only viewFeatured is missing, id still
    // holds R.id.viewFeatured and the message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
