package com.callazo.novel.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a list: after each item but the last, along the list's orientation
 * (0 horizontal, 1 vertical), plus an outer margin before the first and after the last item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;
    private final int edge;

    public ItemSpacingDecoration(int spacePx) {
        orientation = 1;
        space = spacePx;
        edge = 0;
    }

    public ItemSpacingDecoration(Context context, int orientation, int spaceDp, int edgeDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
        space = Math.round(spaceDp * density);
        edge = Math.round(edgeDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        int before = position == 0 ? edge : 0;
        int after = position == last ? edge : space;
        if (orientation == 0) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
