package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.UnlockDataItem

/** The days of a month in the unlock report (laid out seven to a row): the day and its unlocks. */
class UnlockReportAdapter(context: Context, list: List<UnlockDataItem>) : SimpleRowsAdapter<UnlockDataItem>(context, list) {
    override fun bind(holder: Holder, item: UnlockDataItem, position: Int) {
        holder.icon.visibility = View.GONE
        holder.action.visibility = View.GONE
        holder.title.text = item.date?.takeLast(2)
        holder.subTitle.text = item.unlocks.toString()
    }
}
