/*
 * Shows the reward history in row_simple_item rows. A non-null user name marks a row with a
 * sender: its title then combines the sender, the novel and an optional message, and the sender's
 * picture is loaded and shown. Otherwise the title is just the reward type and the picture is
 * hidden. Date and amount fill the other two texts on every row.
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
import com.callazo.novel.model.RewardItem;

import java.util.ArrayList;

/**
 * My rewards history: a received reward shows the sender's picture, name, novel and message;
 * every row shows its type, date and amount.
 */
public class RewardsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<RewardItem> dataList;

    public RewardsAdapter(Context context, ArrayList<RewardItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the passed list itself, not a copy, and redraws every row.
     */
    public void onDataSetChanged(ArrayList<RewardItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RewardItem getItem(int position) {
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
        RewardItem item = dataList.get(position);
        ImageView ivIcon = convertView.findViewById(R.id.ivIcon);
        String title = item.getType();
        if (item.getUserName() != null) {
            // For sender S, novel N and message M, the title is "S - N" followed by a line break
            // and M. A null message leaves just "S - N".
            title = item.getUserName() + " - " + item.getTitleName() + (item.getGiftMsg() == null ? "" : "\n" + item.getGiftMsg());
            Glide.with(context).load(item.getProfileImg()).into(ivIcon);
        }
        // Visibility is set for both kinds of row, because a recycled view may have shown the
        // other kind.
        ivIcon.setVisibility(item.getUserName() != null ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(item.getAmount());
        return convertView;
    }
}
