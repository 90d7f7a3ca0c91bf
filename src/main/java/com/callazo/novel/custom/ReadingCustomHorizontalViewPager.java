/*
 * Extends ViewPager's touch handling to detect swipes past either end. The X position of each
 * touch-down is recorded. On lift, while the first or last page shows, the distance moved is
 * compared with a quarter of the pager's width. Paging itself still runs through super.
 */
package com.callazo.novel.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The reader's sideways pager. A swipe past the first page or past the last one tells the
 * listener, so the reader can open the previous or the next chapter; so does the start of a swipe.
 */
public class ReadingCustomHorizontalViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();

        void onScrollStart();
    }

    private float startX;
    private OnSwipeOutListener swipeOutListener;

    public ReadingCustomHorizontalViewPager(Context context) {
        super(context);
    }

    public ReadingCustomHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.swipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the position here catches the down even when a child view handles it and the
        // pager only intercepts later, which would otherwise leave onTouchEvent without a down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) startX = ev.getX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && swipeOutListener != null) {
            // Fires on every move event, not once per gesture.
            swipeOutListener.onScrollStart();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeOutListener != null && getAdapter() != null) {
            float moved = ev.getX() - startX;
            // Example: a 1080-pixel-wide pager needs a drag of more than 270 pixels; moving right
            // on page 0 calls onSwipeOutAtStart, and moving left on the last page calls
            // onSwipeOutAtEnd.
            float threshold = getWidth() / 4f;
            if (getCurrentItem() == 0 && moved > threshold) {
                swipeOutListener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && -moved > threshold) {
                swipeOutListener.onSwipeOutAtEnd();
            }
        }
        return super.onTouchEvent(ev);
    }
}
