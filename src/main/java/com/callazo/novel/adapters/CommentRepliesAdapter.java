package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.Comment;

import java.util.ArrayList;

/**
 * The replies to a comment: who, when and what. Rows as in {@link CommentsListAdapter}.
 */
public class CommentRepliesAdapter extends CommentsListAdapter {

    public CommentRepliesAdapter(Context context, ArrayList<Comment> dataList) {
        super(context, dataList);
    }
}
