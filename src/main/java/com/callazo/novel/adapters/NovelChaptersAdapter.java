/*
 * Lists the chapters of a ChapterItem list in row_simple_item rows. The icon is hidden, the title
 * line shows the chapter name, and the right-hand action text depends on the chapter's lock state
 * and unlock price. onDataSetChanged swaps the whole list and redraws it.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.model.ChapterItem;

import java.util.ArrayList;

/**
 * The chapters of a novel; a chapter not yet unlocked shows its price in coins.
 */
public class NovelChaptersAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ChapterItem> dataList;

    public NovelChaptersAdapter(Context context, ArrayList<ChapterItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the passed list itself, not a copy, then asks the list view to redraw every row from
     * it.
     */
    public void onDataSetChanged(ArrayList<ChapterItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ChapterItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, and the fields below overwrite them for the current
        // chapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false);
        }
        ChapterItem item = dataList.get(position);
        // Hidden on every bind, so recycled rows never show an icon.
        convertView.findViewById(R.id.ivIcon).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getChapterName());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(item.isLocked() ? "" : item.getUnlockPrice());
        return convertView;
    }
}
