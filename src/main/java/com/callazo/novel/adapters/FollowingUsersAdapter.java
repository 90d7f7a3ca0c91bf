/*
 * Binds a list of UserItem to RecyclerView rows built from row_dashboard_item. It borrows
 * AuthorOtherNovelsAdapter's view holder type, so both lists use the same item views. Each bind
 * loads the profile picture with Glide and fills in the name and follower count; no click handling
 * is set here.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.UserItem;

import java.util.ArrayList;

/**
 * The users someone follows, in a horizontal row: picture, name and number of followers.
 */
public class FollowingUsersAdapter extends RecyclerView.Adapter<AuthorOtherNovelsAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<UserItem> dataList;

    public FollowingUsersAdapter(Context context, ArrayList<UserItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public AuthorOtherNovelsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so layout params apply, but with attach false, because RecyclerView
        // adds the view itself.
        return new AuthorOtherNovelsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorOtherNovelsAdapter.ViewHolder holder, int position) {
        UserItem item = dataList.get(position);
        Glide.with(context).load(item.getProfileImage()).into(holder.ivItemImage);
        holder.tvItemName.setText(item.getDisplayName());
        // The follower count is shown as a bare number, so 42 becomes "42" with no label, unlike
        // the author strip of the dashboard.
        holder.tvItemInfo.setText(String.valueOf(item.getNoOfFollowers()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
