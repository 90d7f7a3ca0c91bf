/*
 * Gives typed access to the title and summary edit screen: its banner AdView, the EditText and the
 * shared header binding. Inflation inflates the root without attaching it and adds it to the
 * parent only when asked. bind then checks the three children in the order adView, etEditValues,
 * header. It throws a NullPointerException naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callazo.novel.R;
import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/// Binding for the activity_writer_update_title_summary layout
public final class WriterUpdateTitleSummaryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final EditText etEditValues;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  /**
   * Reached only through bind, so every field is non-null once an instance exists.
   */
  private WriterUpdateTitleSummaryBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull EditText etEditValues, @NonNull HeaderWithoutMenuBinding header) {
    this.rootView = rootView;
    this.adView = adView;
    this.etEditValues = etEditValues;
    this.header = header;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WriterUpdateTitleSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WriterUpdateTitleSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets it build the root's layout params. With attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_writer_update_title_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriterUpdateTitleSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.adView;
      // The cast assumes the view under this id is an AdView; another view type throws
      // ClassCastException.
      AdView adView = (AdView) ViewFinder.findChildView(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.etEditValues;
      EditText etEditValues = (EditText) ViewFinder.findChildView(rootView, id);
      if (etEditValues == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The header is found as a plain View and then wrapped in its own binding, which owns its
      // inner lookups.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      return new WriterUpdateTitleSummaryBinding((LinearLayout) rootView, adView, etEditValues, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
