package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.TitleItem;

import java.util.ArrayList;

/**
 * A horizontal row of novels: cover, title, and the author (type 0) or the last chapter read (type 1, a collection).
 */
public class NovelRowAdapter extends AuthorOtherNovelsAdapter {

    private final int type;

    public NovelRowAdapter(Context context, ArrayList<TitleItem> dataList, int type) {
        super(context, dataList);
        this.type = type;
    }

    @Override
    protected String info(TitleItem item) {
        return type == 1 ? item.getChapterName() : item.getAuthorName();
    }
}
