/*
 * Shows coin transactions in the shared simple-item row, using one of two layouts for the whole
 * list, chosen by the type passed to the constructor. getView reuses or inflates the row. It then
 * either hides the icon and shows the transaction type, or shows the user's picture with "user -
 * novel". Date and amount are filled in both cases.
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
import com.callazo.novel.model.TransactionItem;

import java.util.ArrayList;

/**
 * Coin transactions: a top-up row shows its type, date and amount; a reward row shows the user
 * and the novel, with the user's picture.
 */
public class TransactionListAdapter extends BaseAdapter {

    /**
     * Type value for the top-up layout; any other value given to the constructor gives the reward
     * layout.
     */
    public static final int TOP_UP = 1;

    private final Context context;
    private final ArrayList<TransactionItem> dataList;
    private final int type;

    public TransactionListAdapter(Context context, ArrayList<TransactionItem> dataList, int type) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TransactionItem getItem(int position) {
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
        TransactionItem item = dataList.get(position);
        ImageView ivIcon = convertView.findViewById(R.id.ivIcon);
        if (type == TOP_UP) {
            ivIcon.setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getType());
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            // Title example: user "reader1" and novel "Night" give "reader1 - Night".
            Glide.with(context).load(item.getProfileImage()).into(ivIcon);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getUserName() + " - " + item.getTitle());
        }
        ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(item.getAmount());
        return convertView;
    }
}
