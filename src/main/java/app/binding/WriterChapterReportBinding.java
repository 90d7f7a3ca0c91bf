/*
 * Binds the chapter report layout: a nested header binding, one RecyclerView and four text views.
 * inflate builds the tree and calls bind, which checks six children in order, throws with the
 * resource name of the first missing one, and otherwise passes them to the private constructor.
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

/// Binding for the activity_writer_chapter_report layout
public final class WriterChapterReportBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; its own children are resolved by
   * HeaderWithoutMenuBinding.bind.
   */
  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final RecyclerView rvUnLockReport;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalUnlockAllTime;

  @NonNull
  public final TextView tvTotalUnlockMonthly;

  @NonNull
  public final TextView tvYear;

  private WriterChapterReportBinding(@NonNull LinearLayout rootView, @NonNull HeaderWithoutMenuBinding header, @NonNull RecyclerView rvUnLockReport, @NonNull TextView tvTitle, @NonNull TextView tvTotalUnlockAllTime, @NonNull TextView tvTotalUnlockMonthly, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.header = header;
    this.rvUnLockReport = rvUnLockReport;
    this.tvTitle = tvTitle;
    this.tvTotalUnlockAllTime = tvTotalUnlockAllTime;
    this.tvTotalUnlockMonthly = tvTotalUnlockMonthly;
    this.tvYear = tvYear;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WriterChapterReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WriterChapterReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_writer_chapter_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriterChapterReportBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      // Found as a plain View first so an absent header gives the same missing-id message as any
      // other child.
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Exceptions from the nested bind propagate directly and do not pass through the message
      // built at the end of this method.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      // Lookups resume on rootView; if the header binds but rvUnLockReport and tvYear are both
      // absent, the message names rvUnLockReport.
      id = R.id.rvUnLockReport;
      RecyclerView rvUnLockReport = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (rvUnLockReport == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalUnlockAllTime;
      TextView tvTotalUnlockAllTime = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalUnlockAllTime == null) {
        break missingId;
      }

      id = R.id.tvTotalUnlockMonthly;
      TextView tvTotalUnlockMonthly = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTotalUnlockMonthly == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // All six lookups succeeded; the root must still be a LinearLayout or this cast throws
      // ClassCastException.
      return new WriterChapterReportBinding((LinearLayout) rootView, header, rvUnLockReport, tvTitle, tvTotalUnlockAllTime, tvTotalUnlockMonthly, tvYear);
    }
    // Only reached via break, so id holds the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
