/*
 * Binds the row_novel_content layout, whose root LinearLayout also serves as the llMainItem field
 * and which holds one required text view, tvContent. inflate builds the row and passes it to bind,
 * which fails with an exception naming tvContent when that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callazo.novel.R;

import views.ViewFinder;

public final class NovelContentRowBinding {
    private final LinearLayout rootView;

    public final LinearLayout llMainItem;

    public final TextView tvContent;

    private NovelContentRowBinding(LinearLayout rootView, LinearLayout llMainItem,
            TextView tvContent) {
        this.rootView = rootView;
        this.llMainItem = llMainItem;
        this.tvContent = tvContent;
    }

    public static NovelContentRowBinding bind(View rootView) {
        // The root is cast before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when tvContent exists.
        final LinearLayout llMainItem = (LinearLayout) rootView;
        int id;
        missingId: {
            id = R.id.tvContent;
            TextView tvContent = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvContent);
            if (tvContent != null) {
                // The same root object fills both rootView and llMainItem.
                return new NovelContentRowBinding(llMainItem, llMainItem, tvContent);
            }
        }
        // Only tvContent can be missing here, so the message always names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NovelContentRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NovelContentRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // Inflated against parent but not attached; addView below does the attaching and needs
        // parent to be non-null.
        android.view.View root = inflater.inflate(R.layout.row_novel_content, parent, false);
        if(attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        return getRoot();
    }
}
