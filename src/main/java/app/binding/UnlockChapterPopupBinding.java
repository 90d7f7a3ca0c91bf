/*
 * Binds the popup_unlock_chapter layout into final fields under a ConstraintLayout root: two
 * guidelines, an image view, a SwitchCompat and five text views. inflate builds the view tree and
 * passes it to bind, which checks all nine children in declaration order, starting with the
 * guidelines. The first child whose lookup returns null ends binding with an exception naming that
 * id, so a returned binding has all nine fields non-null. Because the guidelines are checked like
 * any other view, removing one from the layout breaks binding even though nothing else may depend
 * on it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.callazo.novel.R;

import views.ViewFinder;

public final class UnlockChapterPopupBinding {
    /**
     * Typed ConstraintLayout to match the cast in bind; callers reach it through getRoot or
     * getRootView.
     */
    private final ConstraintLayout rootView;

    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final ImageView ivCoins;

    public final SwitchCompat switchBtn;

    public final TextView tvAutoUnlock;

    public final TextView tvAutoUnlockDiscount;

    public final TextView tvContinueBtn;

    public final TextView tvUnlockChap;

    public final TextView tvUnlockChapPrice;

    /**
     * Private; bind is the only caller, and it passes only views it has already checked.
     */
    private UnlockChapterPopupBinding(ConstraintLayout rootView, Guideline guidelineEnd,
            Guideline guidelineStart, ImageView ivCoins, SwitchCompat switchBtn,
            TextView tvAutoUnlock, TextView tvAutoUnlockDiscount, TextView tvContinueBtn,
            TextView tvUnlockChap, TextView tvUnlockChapPrice) {
        this.rootView = rootView;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.ivCoins = ivCoins;
        this.switchBtn = switchBtn;
        this.tvAutoUnlock = tvAutoUnlock;
        this.tvAutoUnlockDiscount = tvAutoUnlockDiscount;
        this.tvContinueBtn = tvContinueBtn;
        this.tvUnlockChap = tvUnlockChap;
        this.tvUnlockChapPrice = tvUnlockChapPrice;
    }

    public static UnlockChapterPopupBinding bind(View rootView) {
        // Reassigned before each of the nine lookups, so at the throw it names the first child
        // missing, e.g. a null switchBtn leaves R.id.switchBtn.
        int id;
        missingId: {
            id = R.id.guidelineEnd;
            // A Guideline lookup that finds a different view type fails with ClassCastException
            // rather than the missing-view exception.
            Guideline guidelineEnd = (Guideline) ViewFinder.findChildViewById(rootView, R.id.guidelineEnd);
            if (guidelineEnd != null) {
                id = R.id.guidelineStart;
                Guideline guidelineStart = (Guideline) ViewFinder.findChildViewById(rootView, R.id.guidelineStart);
                if (guidelineStart != null) {
                    id = R.id.ivCoins;
                    ImageView ivCoins = (ImageView) ViewFinder.findChildViewById(rootView, R.id.ivCoins);
                    if (ivCoins != null) {
                        id = R.id.switchBtn;
                        SwitchCompat switchBtn = (SwitchCompat) ViewFinder.findChildViewById(rootView, R.id.switchBtn);
                        if (switchBtn != null) {
                            id = R.id.tvAutoUnlock;
                            TextView tvAutoUnlock = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvAutoUnlock);
                            if (tvAutoUnlock != null) {
                                id = R.id.tvAutoUnlockDiscount;
                                TextView tvAutoUnlockDiscount = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvAutoUnlockDiscount);
                                if (tvAutoUnlockDiscount != null) {
                                    id = R.id.tvContinueBtn;
                                    TextView tvContinueBtn = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvContinueBtn);
                                    if (tvContinueBtn != null) {
                                        id = R.id.tvUnlockChap;
                                        TextView tvUnlockChap = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvUnlockChap);
                                        if (tvUnlockChap != null) {
                                            id = R.id.tvUnlockChapPrice;
                                            TextView tvUnlockChapPrice = (TextView) ViewFinder.findChildViewById(rootView, R.id.tvUnlockChapPrice);
                                            if (tvUnlockChapPrice != null) {
                                                // Reached only after all nine lookups succeed; the
                                                // root cast throws ClassCastException if the root is
                                                // not a ConstraintLayout.
                                                return new UnlockChapterPopupBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart, ivCoins, switchBtn, tvAutoUnlock, tvAutoUnlockDiscount, tvContinueBtn, tvUnlockChap, tvUnlockChapPrice);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name makes the message readable, with the package, type and entry in place
        // of the raw int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static UnlockChapterPopupBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and no attach, so the popup's root has no container-specific layout
        // params.
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UnlockChapterPopupBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        // Inflated against parent without attaching, so layout params match parent before the
        // optional addView below.
        android.view.View root = inflater.inflate(R.layout.popup_unlock_chapter, parent, false);
        if(attachToRoot) {
            // Needs a non-null parent when attachToRoot is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Root as a plain View.
    public View getRootView() {
        // Same root instance as getRoot, widened to View.
        return getRoot();
    }
}
