/*
 * Renders tippers as ranked row_simple_item rows. The shown rank is worked out from the position,
 * not read from the item, so the list must already be in rank order. The picture loads with Glide,
 * and the action text holds the coins. onDataSetChanged swaps the list and redraws.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.TipperRank;

import java.util.ArrayList;

/**
 * The tippers of a novel in rank order: position, picture, name and coins tipped.
 */
public class RankRewardsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<TipperRank> dataList;

    public RankRewardsAdapter(Context context, ArrayList<TipperRank> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the passed list itself, not a copy. The ranks shown follow that list's order at redraw
     * time.
     */
    public void onDataSetChanged(ArrayList<TipperRank> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TipperRank getItem(int position) {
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
        // The number before the name is position + 1, so the first entry reads "1. " plus the name
        // and the tenth "10. " plus the name. Reordering the list renumbers the rows.
        TipperRank item = dataList.get(position);
        Glide.with(context).load(item.getUserImg()).into((ImageView) convertView.findViewById(R.id.ivIcon));
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText((position + 1) + ". " + item.getUserName());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(item.getnCoins());
        return convertView;
    }
}
