package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.TitleItem;

import java.util.ArrayList;

/**
 * A user's own novels, in a horizontal row: cover and title, as {@link a_2} shows them.
 */
public class s_2 extends a_2 {

    public s_2(Context context, ArrayList<TitleItem> dataList) {
        super(context, dataList);
    }
}
