/*
 * Shows supporters in simple rows, numbered from 1 by position, with each one's picture and coin
 * total on the right.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.callazo.novel.R
import com.callazo.novel.data.response.Supporter

/** A novel's supporters, highest first, with the coins each gave. */
class SupportersAdapter(context: Context, list: List<Supporter>) : SimpleRowsAdapter<Supporter>(context, list) {
    override fun bind(holder: Holder, item: Supporter, position: Int) {
        // Position 0 shows as "1. name", so the numbers follow list order.
        holder.title.text = "${position + 1}. ${item.name}"
        holder.action.text = item.total
        // The default profile icon shows while the picture loads.
        Glide.with(context).load(item.userImg).placeholder(R.drawable.login_profile_icon).into(holder.icon)
    }
}
