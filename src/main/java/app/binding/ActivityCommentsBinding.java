/*
 * Wraps the comments layout, holding an EditText, a nested header binding, an ImageView and a
 * RecyclerView under a LinearLayout root. inflate creates the tree and passes it to bind. bind
 * fetches the four ids in order, casting each to its field type, and either builds the immutable
 * binding or throws a NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;

import views.ViewFinder;

/// Binding for the activity_comments layout
public final class ActivityCommentsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final HeaderWithoutMenuBinding header;

  @NonNull
  public final ImageView ivSendBtn;

  /**
   * Typed as RecyclerView; bind casts the view with this id to that type.
   */
  @NonNull
  public final RecyclerView lvComments;

  private ActivityCommentsBinding(@NonNull LinearLayout rootView, @NonNull EditText etComment, @NonNull HeaderWithoutMenuBinding header, @NonNull ImageView ivSendBtn, @NonNull RecyclerView lvComments) {
    this.rootView = rootView;
    this.etComment = etComment;
    this.header = header;
    this.ivSendBtn = ivSendBtn;
    this.lvComments = lvComments;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_comments, parent, false);
    // Attaching is done here by addView and needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.etComment;
      // Checked first; if etComment and lvComments are both absent, the message names etComment.
      EditText etComment = (EditText) ViewFinder.findChildView(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Header binding built before the remaining lookups and dropped if one of them fails.
      HeaderWithoutMenuBinding header = HeaderWithoutMenuBinding.bind(headerView);

      id = R.id.ivSendBtn;
      ImageView ivSendBtn = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivSendBtn == null) {
        break missingId;
      }

      id = R.id.lvComments;
      RecyclerView lvComments = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (lvComments == null) {
        break missingId;
      }

      return new ActivityCommentsBinding((LinearLayout) rootView, etComment, header, ivSendBtn, lvComments);
    }
    // Reached only through a break; the name comes from the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
