package com.callazo.novel.curlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Header laid over a list that follows the list's scrolling: each stored coordinate is the
 * vertical offset of the child at that index.
 */
public class CoordinatedHeader extends FrameLayout {

    public CoordinatedHeader(Context context) {
        super(context);
    }

    public CoordinatedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeCoordinate(int index, float y) {
        View child = getChildAt(index);
        if (child != null) {
            child.setTranslationY(y);
        }
    }
}
