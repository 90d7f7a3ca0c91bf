package com.callazo.novel.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dashboard's scrolling list, declared in its layout under this name.
 */
public class MyFixedListView extends ListView {

    public MyFixedListView(Context context) {
        super(context);
    }

    public MyFixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFixedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
