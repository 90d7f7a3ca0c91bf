/*
 * Binds the header_without_menu_layout into final fields for two image views and four text views
 * under a RelativeLayout root. Creation always goes through bind, either directly or after one of
 * the inflate overloads, and bind checks the six children one after another in declaration order.
 * The first child that cannot be found stops the chain and raises an exception naming it, so
 * partially bound headers are never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callazo.novel.R;

import views.ViewFinder;

public final class HeaderWithoutMenuBinding {
    /**
     * Typed as RelativeLayout because bind casts the root to that type; any other root type fails
     * there.
     */
    private final RelativeLayout rootView;

    public final ImageView ivBackBtn;

    public final ImageView ivSearchBtn;

    public final TextView tvLeftBtn;

    public final TextView tvPageTitle;

    public final TextView tvRightBtn;

    public final TextView tvSave;

    /**
     * Only bind calls this, after every argument has been checked for null.
     */
    private HeaderWithoutMenuBinding(RelativeLayout rootView, ImageView ivBackBtn,
            ImageView ivSearchBtn, TextView tvLeftBtn, TextView tvPageTitle, TextView tvRightBtn,
            TextView tvSave) {
        this.rootView = rootView;
        this.ivBackBtn = ivBackBtn;
        this.ivSearchBtn = ivSearchBtn;
        this.tvLeftBtn = tvLeftBtn;
        this.tvPageTitle = tvPageTitle;
        this.tvRightBtn = tvRightBtn;
        this.tvSave = tvSave;
    }

    public static HeaderWithoutMenuBinding bind(View rootView) {
        // Holds the id of the current lookup; reaching the throw means the lookup for exactly this
        // id returned null.
        int id;
        missingId: {
            id = R.id.ivBackBtn;
            ImageView ivBackBtn = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivBackBtn);
            if (ivBackBtn != null) {
                id = R.id.ivSearchBtn;
                ImageView ivSearchBtn = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivSearchBtn);
                if (ivSearchBtn != null) {
                    id = R.id.tvLeftBtn;
                    TextView tvLeftBtn = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvLeftBtn);
                    if (tvLeftBtn != null) {
                        id = R.id.tvPageTitle;
                        TextView tvPageTitle = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvPageTitle);
                        if (tvPageTitle != null) {
                            id = R.id.tvRightBtn;
                            TextView tvRightBtn = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvRightBtn);
                            if (tvRightBtn != null) {
                                id = R.id.tvSave;
                                TextView tvSave = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvSave);
                                if (tvSave != null) {
                                    // All six children were found; the cast here fails with
                                    // ClassCastException when the root is not a RelativeLayout.
                                    return new HeaderWithoutMenuBinding((RelativeLayout) rootView, ivBackBtn, ivSearchBtn, tvLeftBtn, tvPageTitle, tvRightBtn, tvSave);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the int id to its resource name, e.g. a missing tvSave gives a name ending in
        // id/tvSave.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static HeaderWithoutMenuBinding inflate(LayoutInflater inflater) {
        // Null parent with attachToRoot false, so no container is involved and the caller places
        // the header itself.
        return inflate(inflater, null, false);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static HeaderWithoutMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // Inflating against parent without attaching gives the root layout params that match
        // parent before it is added.
        android.view.View root = inflater.inflate(R.layout.header_without_menu_layout, parent, false);
        if(attachToRoot) {
            // When attachToRoot is true, parent must not be null or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        // Returns the same object as getRoot, only widened to View.
        return getRoot();
    }
}
