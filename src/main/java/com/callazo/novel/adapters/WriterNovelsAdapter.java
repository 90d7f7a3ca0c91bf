/*
 * Lists the writer's novels with ad slots, reusing TitleListAdapter's static row builders: null
 * entries become banner rows and all others become title rows. The list is fixed at construction.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callazo.novel.model.WriterNovelItem;

import java.util.ArrayList;

/**
 * The writer's own novels: cover, title, publish state and description. A null entry is an ad
 * slot, which the list puts in for writers without a subscription.
 */
public class WriterNovelsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<WriterNovelItem> dataList;

    public WriterNovelsAdapter(Context context, ArrayList<WriterNovelItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WriterNovelItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 and 0 match TitleListAdapter's ad and title types, so a recycled view handed to adRow
        // or titleRow is always of the kind it expects.
        return dataList.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WriterNovelItem item = dataList.get(position);
        if (item == null) {
            return TitleListAdapter.adRow(context, convertView, parent);
        }
        // Publish status fills the author slot and the counts fill the genre slot; 12 views and 3
        // comments read "12 views, 3 comments".
        return TitleListAdapter.titleRow(context, convertView, parent, item.getTitle(), item.getPublishStatus(),
                item.getNoOfViews() + " views, " + item.getNoOfComments() + " comments", item.getDescription(), item.getTitleImg());
    }
}
