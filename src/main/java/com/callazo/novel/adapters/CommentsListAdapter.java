/*
 * Binds a list of Comment objects to reusable row_comment rows, showing each comment's name, date,
 * text and reply count. The caller swaps the whole list through onDataSetChanged, which triggers a
 * redraw. The caller may also register one OnReplyBtnClickListener, which each visible reply
 * button calls with its row's position and comment id.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.model.Comment;

import java.util.ArrayList;

/**
 * The comments on a novel or a chapter, each followed by its replies. A comment's reply button reports its position and id to the listener.
 */
public class CommentsListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Comment> dataList;
    private OnReplyBtnClickListener listener;

    public interface OnReplyBtnClickListener {
        void onReplyBtnClickListener(int position, String id);
    }

    public void setOnReplyBtnClickListener(OnReplyBtnClickListener listener) {
        this.listener = listener;
    }

    public CommentsListAdapter(Context context, ArrayList<Comment> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes the caller makes to that list
     * appear at the next redraw.
     */
    public void onDataSetChanged(ArrayList<Comment> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Comment getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive still holding the previous comment's texts and click handler, so
        // every view below is set again on each call and nothing carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);
        }
        // Texts come from the comment at this position. A reply count of 0 or below leaves the
        // count text empty instead of showing "0", while 3 replies shows "3".
        Comment item = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tvUserName)).setText(item.getUserName());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(item.getCreated());
        ((TextView) convertView.findViewById(R.id.tvComment)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tvReplies)).setText(item.getNoOfReply() > 0 ? String.valueOf(item.getNoOfReply()) : "");
        // The reply button is visible only for comments of type 0 and gone for any other type. It
        // is set on every bind so that a recycled row gets the right state.
        View tvReply = convertView.findViewById(R.id.tvReply);
        tvReply.setVisibility(item.getCommentType() == 0 ? View.VISIBLE : View.GONE);
        // A new handler is attached on each bind, so a recycled row reports its current position
        // and comment id, not those of the comment it first showed. With no listener set, a tap
        // does nothing.
        tvReply.setOnClickListener(v -> {
            if (listener != null) listener.onReplyBtnClickListener(position, item.getCommentId());
        });
        return convertView;
    }
}
