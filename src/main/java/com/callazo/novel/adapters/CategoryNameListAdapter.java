/*
 * Supplies category names to an AdapterView from a list of CategoryItem, which onDataSetChanged
 * can replace whole.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.novel.model.CategoryItem;

import java.util.ArrayList;

/**
 * The genres a writer can file a novel under, by name.
 */
public class CategoryNameListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<CategoryItem> dataList;

    public CategoryNameListAdapter(Context context, ArrayList<CategoryItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void onDataSetChanged(ArrayList<CategoryItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CategoryItem getItem(int position) {
        // Returns the CategoryItem itself rather than its name.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only missing ones are inflated. simple_list_item_1's root
        // is a TextView, so the row itself is cast below and given the category name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(dataList.get(position).getCategoryName());
        return convertView;
    }
}
