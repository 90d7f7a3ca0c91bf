/*
 * Shows coin packs as single-choice rows. The selection lives in the items themselves, through
 * isSelected and setSelected, rather than in the list view. A tap marks the tapped pack, clears
 * all others and redraws, so the checked marks always follow the data.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.callazo.novel.model.CoinPackItem;

import java.util.ArrayList;

/**
 * The coin denominations of the recharge screen; tapping one makes it the only one selected.
 */
public class RechargeCoinsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<CoinPackItem> dataList;

    public RechargeCoinsAdapter(Context context, ArrayList<CoinPackItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the passed list itself, with whatever selected flags its items already carry.
     */
    public void onDataSetChanged(ArrayList<CoinPackItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CoinPackItem getItem(int position) {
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
        CoinPackItem item = dataList.get(position);
        CheckedTextView textView = (CheckedTextView) convertView;
        // The row text is the coin count, " coins - " and the cost, plus the pack's message on a
        // second line when it is neither null nor empty. For example, 100 coins costing "1.99"
        // read "100 coins - 1.99".
        textView.setText(item.getnCoins() + " coins - " + item.getCoinCost()
                + (item.getMessage() == null || item.getMessage().isEmpty() ? "" : "\n" + item.getMessage()));
        // The checked state comes from the item on each bind, so a recycled view shows the right
        // mark.
        textView.setChecked(item.isSelected());
        textView.setOnClickListener(v -> {
            // The identity comparison leaves exactly one pack selected. With three packs and a tap
            // on the second, the flags become false, true, false, even if two packs hold equal
            // values.
            for (CoinPackItem other : dataList) other.setSelected(other == item);
            notifyDataSetChanged();
        });
        return convertView;
    }
}
