/*
 * Lists what a user can't see or touch in a window of Views, as one text line each, for a test to
 * assert on. faults() first forces a full measure and layout, then walks the tree and checks each
 * visible text view that holds text and each clickable leaf that has an id. A checked view is
 * reported if it is zero-sized, cut by the window's edge outside a scroller, under an unrelated
 * view at its centre, drawing nothing, or coloured like its nearest opaque background. Overlap is
 * judged by topAt, which searches children from the top-most down.
 */
package start;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;

/** What a user of a window can't see or touch: controls and texts that are 0 px, off the window, under another view, blank, or in their background's colour. */
public final class Layout {
    private Layout() {
    }

    /** The faults of the window under the given root view, one line each, once it is laid out as a drawn frame would. */
    public static List<String> faults(View root) {
        // frame must run first, because every check reads sizes and positions that the fresh
        // layout sets.
        frame(root);
        List<String> faults = new ArrayList<>();
        faults(root, root, faults);
        return faults;
    }

    private static void faults(View root, View view, List<String> faults) {
        // A hidden or fully transparent view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // Checked views are text views with text, and clickable views with an id that aren't
        // groups holding children; the children of such a group are checked in its place as the
        // walk goes on.
        if (text || view.isClickable() && view.getId() != View.NO_ID && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 && !(view instanceof TextView))) {
            check(root, view, faults);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) faults(root, ((ViewGroup) view).getChildAt(i), faults);
        }
    }

    /**
     * Measures and lays the window out again, as the frame after a layout request would: Robolectric drops the
     * requests made while a layout runs (a pager adding its pages), which a device's next frame carries out.
     */
    public static void frame(View root) {
        // forceLayout on every view makes measure and layout run through the whole tree instead of
        // stopping at views whose size is cached.
        force(root);
        // EXACTLY with the root's current width and height keeps the window's size while every
        // child is measured again.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    private static void force(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) force(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void check(View root, View view, List<String> faults) {
        String name = name(view);
        Rect shown = new Rect();
        // A zero-sized view gets only this line, e.g. "... is 0x40 px" for a view 0 px wide; the
        // checks after it need an area.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name + " is " + view.getWidth() + "x" + view.getHeight() + " px");
        } else if (!scrolls(view) && (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight())) {
            faults.add(name + " is off the window: " + shown.toShortString() + " of " + view.getWidth() + "x" + view.getHeight());
        } else if (view.getGlobalVisibleRect(shown)) {
            // Overlap is probed only at the centre of the visible part, and a hit on the view's
            // own ancestor or descendant doesn't count.
            View top = topAt(root, shown.centerX(), shown.centerY());
            if (top != null && !within(top, view) && !within(view, top)) faults.add(name + " is under " + name(top));
            if (!draws(view)) faults.add(name + " has no word or picture");
            // Colours compare as whole ARGB ints, so only an exact match, alpha included, is
            // reported.
            if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == background(view)) faults.add(name + " is in its background's colour");
        }
    }

    /** The view whose ink or touch is on top at the given window point: the last drawn of those there, as Android draws children by Z and order. */
    private static View topAt(View view, int x, int y) {
        Rect r = new Rect();
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f || !view.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
            // List.sort is stable, so children of equal Z keep their child order, and the later
            // child in that order is drawn on top.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View top = topAt(children.get(i), x, y);
                if (top != null) return top;
            }
        }
        // A view counts as a hit only if it draws something or takes touches; a bare layout at the
        // point lets the search fall back to its parent.
        return view.getBackground() != null || view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null ? view : null;
    }

    private static boolean within(View view, View holder) {
        // The view itself counts as within, and the walk stops at the first parent that isn't a
        // View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == holder) return true;
        return false;
    }

    private static boolean draws(View view) {
        if (view.getBackground() != null || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            // Descendants count, so a container with a single drawn child passes.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (draws(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static int background(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only a fully opaque ColorDrawable counts, since a translucent one shows what lies
            // behind it.
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 255) return ((ColorDrawable) v.getBackground()).getColor();
        }
        // White is assumed when no view up to the root has an opaque colour background.
        return 0xFFFFFFFF;
    }

    private static boolean scrolls(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView || p instanceof RecyclerView
                    || p instanceof AbsListView || p instanceof ViewPager) return true;
        }
        return false;
    }

    private static String name(View view) {
        // The id part is the view's resource entry name, e.g. "#title"; a view with no id gets
        // none.
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
