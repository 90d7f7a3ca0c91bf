/*
 * Binds the row_followers_following_list layout, which has two image views and two text views
 * under a LinearLayout root, into final fields. inflate creates the row and hands it to bind; bind
 * fetches the four children in order and throws on the first one that is missing. Instances
 * therefore exist only with every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callazo.novel.R;

import views.ViewFinder;

public final class FollowersListRowBinding {
    private final LinearLayout rootView;

    public final ImageView ivUserImg;

    public final ImageView ivVipBadge;

    public final TextView tvFollowBtn;

    public final TextView tvUserName;

    private FollowersListRowBinding(LinearLayout rootView, ImageView ivUserImg, ImageView ivVipBadge,
            TextView tvFollowBtn, TextView tvUserName) {
        this.rootView = rootView;
        this.ivUserImg = ivUserImg;
        this.ivVipBadge = ivVipBadge;
        this.tvFollowBtn = tvFollowBtn;
        this.tvUserName = tvUserName;
    }

    public static FollowersListRowBinding bind(View rootView) {
        // Updated before each lookup, so when the chain of ifs falls through it holds the id of
        // the first child that came back null.
        int id;
        missingId: {
            id = R.id.ivUserImg;
            ImageView ivUserImg = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivUserImg);
            if (ivUserImg != null) {
                id = R.id.ivVipBadge;
                ImageView ivVipBadge = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivVipBadge);
                if (ivVipBadge != null) {
                    id = R.id.tvFollowBtn;
                    TextView tvFollowBtn = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvFollowBtn);
                    if (tvFollowBtn != null) {
                        id = R.id.tvUserName;
                        TextView tvUserName = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvUserName);
                        if (tvUserName != null) {
                            // The root cast throws ClassCastException if the row layout's root is
                            // not a LinearLayout.
                            return new FollowersListRowBinding((LinearLayout) rootView, ivUserImg, ivVipBadge, tvFollowBtn, tvUserName);
                        }
                    }
                }
            }
        }
        // A missing tvFollowBtn, for example, ends here with id equal to R.id.tvFollowBtn, and its
        // resource name is put into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FollowersListRowBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself.
        return inflate(inflater, null, false);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FollowersListRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // The view is never attached by the inflater here; the attachToRoot flag is handled by the
        // addView below instead.
        android.view.View root = inflater.inflate(R.layout.row_followers_following_list, parent, false);
        if(attachToRoot) {
            // Requires a non-null parent whenever attachToRoot is true.
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        return getRoot();
    }
}
