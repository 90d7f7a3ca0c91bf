/*
 * Shows each reward in a simple row without an icon. The title comes first, then the description
 * and date on two lines, and the amount on the right.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.Reward

/** The user's rewards: what for, when, and how much. */
class RewardsAdapter(context: Context, list: List<Reward>) : SimpleRowsAdapter<Reward>(context, list) {
    override fun bind(holder: Holder, item: Reward, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = item.title
        // A missing description or date becomes an empty line rather than the text "null".
        holder.subTitle.text = "${item.description.orEmpty()}\n${item.date.orEmpty()}"
        holder.action.text = item.amount
    }
}
