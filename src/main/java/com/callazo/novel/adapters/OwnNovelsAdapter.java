package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.TitleItem;

import java.util.ArrayList;

/**
 * A user's own novels, in a horizontal row: cover and title, as {@link AuthorOtherNovelsAdapter} shows them.
 */
public class OwnNovelsAdapter extends AuthorOtherNovelsAdapter {

    public OwnNovelsAdapter(Context context, ArrayList<TitleItem> dataList) {
        super(context, dataList);
    }
}
