/*
 * Binds the views of the page_layout_book_reading_horizontal layout into final fields, so callers
 * reach each child without repeated lookups. Either inflate overload builds the view tree and
 * passes it to bind, or bind can be called directly on a tree that already exists. bind looks up
 * seven required children in a fixed order and builds the object only when every one is found, so
 * a constructed instance never holds a null field. The root must be a LinearLayout, because bind
 * casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.widgets.LockableScrollView;

import views.ViewFinder;

public final class BookReadingHorizontalBinding {
    /**
     * Private; callers get it through getRoot as a LinearLayout or through getRootView as a plain
     * View.
     */
    private final LinearLayout rootView;

    public final Button btnSupport;

    public final ImageView ivAuthorImg;

    public final LinearLayout llAuthorThought;

    public final LockableScrollView svPage;

    public final TextView tvAuthorName;

    public final TextView tvAuthorThoughtMsg;

    public final TextView tvContent;

    /**
     * Private so that bind is the only way to create an instance, which is what keeps every field
     * non-null.
     */
    private BookReadingHorizontalBinding(LinearLayout rootView, Button btnSupport,
            ImageView ivAuthorImg, LinearLayout llAuthorThought, LockableScrollView svPage,
            TextView tvAuthorName, TextView tvAuthorThoughtMsg, TextView tvContent) {
        this.rootView = rootView;
        this.btnSupport = btnSupport;
        this.ivAuthorImg = ivAuthorImg;
        this.llAuthorThought = llAuthorThought;
        this.svPage = svPage;
        this.tvAuthorName = tvAuthorName;
        this.tvAuthorThoughtMsg = tvAuthorThoughtMsg;
        this.tvContent = tvContent;
    }

    public static BookReadingHorizontalBinding bind(View rootView) {
        // Tracks the id being looked up; when a lookup returns null, the nested ifs fall through
        // to the throw with id still naming that view, e.g. a null ivAuthorImg leaves id at
        // R.id.ivAuthorImg.
        int id;
        missingId: {
            id = R.id.btnSupport;
            Button btnSupport = (Button) ViewFinder.findChildViewById(rootView, R.id.btnSupport);
            if (btnSupport != null) {
                id = R.id.ivAuthorImg;
                ImageView ivAuthorImg = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivAuthorImg);
                if (ivAuthorImg != null) {
                    id = R.id.llAuthorThought;
                    LinearLayout llAuthorThought = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.llAuthorThought);
                    if (llAuthorThought != null) {
                        id = R.id.svPage;
                        LockableScrollView svPage = (LockableScrollView) ViewFinder.findChildViewById(rootView, R.id.svPage);
                        if (svPage != null) {
                            id = R.id.tvAuthorName;
                            TextView tvAuthorName = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvAuthorName);
                            if (tvAuthorName != null) {
                                id = R.id.tvAuthorThoughtMsg;
                                TextView tvAuthorThoughtMsg = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvAuthorThoughtMsg);
                                if (tvAuthorThoughtMsg != null) {
                                    id = R.id.tvContent;
                                    TextView tvContent = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvContent);
                                    if (tvContent != null) {
                                        // Reached only when all seven lookups succeed; the cast
                                        // throws ClassCastException if the root is not a
                                        // LinearLayout.
                                        return new BookReadingHorizontalBinding((LinearLayout) rootView, btnSupport, ivAuthorImg, llAuthorThought, svPage, tvAuthorName, tvAuthorThoughtMsg, tvContent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static BookReadingHorizontalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BookReadingHorizontalBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // Passing parent with false lets the inflater build layout params suited to parent without
        // adding the view; attaching is done separately below.
        android.view.View root = inflater.inflate(R.layout.page_layout_book_reading_horizontal, parent, false);
        if(attachToRoot) {
            // An attachToRoot of true needs a non-null parent, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        return getRoot();
    }
}
