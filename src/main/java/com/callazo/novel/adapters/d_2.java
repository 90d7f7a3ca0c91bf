package com.callazo.novel.adapters;

import android.content.Context;

import com.callazo.novel.model.Comment;

import java.util.ArrayList;

/**
 * The latest comments on a novel, on its detail page: who, when, what and how many replies. Rows as in {@link CommentsListAdapter}.
 */
public class d_2 extends CommentsListAdapter {

    public d_2(Context context, ArrayList<Comment> dataList) {
        super(context, dataList);
    }
}
