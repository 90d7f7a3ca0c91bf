/*
 * Feeds a single-choice list of sort labels. getView inflates the platform single-choice row, puts
 * the label for that position in it and checks it only when the position equals the index given to
 * the constructor. The labels and the selected index are fixed for the adapter's life, so showing
 * a different choice means building a new adapter.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The sort choices of a list, with the current one checked.
 */
public class SortingAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> dataList;
    /**
     * Index into dataList of the checked row; a value outside 0..size-1 leaves every row
     * unchecked.
     */
    private final int selected;

    public SortingAdapter(Context context, ArrayList<String> dataList, int selected) {
        this.context = context;
        this.dataList = dataList;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(dataList.get(position));
        textView.setChecked(position == selected);
        return convertView;
    }
}
