package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.Comment;

import java.util.ArrayList;

/**
 * The latest comments on a novel, on its detail page: who, when, what and how many replies. Rows as in {@link CommentsListAdapter}.
 */
public class NovelCommentsAdapter extends CommentsListAdapter {

    public NovelCommentsAdapter(Context context, ArrayList<Comment> dataList) {
        super(context, dataList);
    }
}
