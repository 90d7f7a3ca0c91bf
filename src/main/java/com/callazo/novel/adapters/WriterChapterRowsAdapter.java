/*
 * Lists a writer's chapters in the shared simple-item row. getView inflates the row only when no
 * recycled row is given, then fills in the chapter title, update text and status. onDataSetChanged
 * replaces the backing list and calls notifyDataSetChanged, so the ListView calls getCount and
 * getView again.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.model.WriterChapterItem;

import java.util.ArrayList;

/**
 * The chapters of the writer's novel: title, last update and publish state.
 */
public class WriterChapterRowsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<WriterChapterItem> dataList;

    public WriterChapterRowsAdapter(Context context, ArrayList<WriterChapterItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void onDataSetChanged(ArrayList<WriterChapterItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WriterChapterItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false);
        }
        WriterChapterItem item = dataList.get(position);
        // The icon is hidden on every row because the same layout also serves rows that show an
        // image.
        convertView.findViewById(R.id.ivIcon).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getChapterTitle());
        ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(item.getUpdated());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(item.getStatus());
        return convertView;
    }
}
