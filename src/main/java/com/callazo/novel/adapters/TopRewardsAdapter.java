/*
 * Binds ranked novels into a RecyclerView using the shared simple-item row. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up the icon and two text views once. For each
 * position, onBindViewHolder loads the cover with Glide and sets the title and reward amount. The
 * list is fixed at construction, and its size is the item count.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.NovelRankItem;

import java.util.ArrayList;

/**
 * The most rewarded novels, in a horizontal row: cover, title and reward points.
 */
public class TopRewardsAdapter extends RecyclerView.Adapter<TopRewardsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<NovelRankItem> dataList;

    public TopRewardsAdapter(Context context, ArrayList<NovelRankItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NovelRankItem item = dataList.get(position);
        // Loading into the holder's view lets Glide cancel a load still pending for that recycled
        // row.
        Glide.with(context).load(item.getTitleImg()).into(holder.ivIcon);
        holder.tvTitle.setText(item.getTitle());
        holder.tvAction.setText(item.getAmount());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's view lookups so each bind avoids findViewById; tvAction holds the reward
     * points.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle, tvAction;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAction = itemView.findViewById(R.id.tvAction);
        }
    }
}
