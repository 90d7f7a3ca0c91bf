/*
 * Reports taps and long presses on RecyclerView rows to a ClickListener. A GestureDetector built
 * in the constructor classifies each intercepted event: onInterceptTouchEvent calls onClick when
 * the detector reports a single tap over a row, and the detector's own long-press callback calls
 * onLongClick. No event is ever consumed.
 */
package com.callazo.novel.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into onClick / onLongClick with the row's
 * view and adapter position.
 */
public class RecyclerTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent return true on a tap's up event, which is what
                // triggers onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up again from the pressed point, since this callback runs
                // apart from onInterceptTouchEvent.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Touches outside any row are never fed to the detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // False leaves the gesture with the RecyclerView, so scrolling and the rows' own touch
        // handling still work.
        return false;
    }
}
