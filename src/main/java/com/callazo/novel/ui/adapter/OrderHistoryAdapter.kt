/*
 * Fills one simple row per order, with no icon. The title is the reference with its status, and
 * the lines beneath are the date and then one "qty x title" line per book. The total shows on the
 * right.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.OrderHistoryItem
import java.util.Locale

/** The user's printed-book orders: reference, date, books, total and status. */
class OrderHistoryAdapter(context: Context, list: List<OrderHistoryItem>) : SimpleRowsAdapter<OrderHistoryItem>(context, list) {
    override fun bind(holder: Holder, item: OrderHistoryItem, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = "${item.refNo} (${item.orderStatus})"
        holder.subTitle.text = item.orderDate + "\n" + item.books.joinToString("\n") { "${it.qty} x ${it.title}" }
        // Locale.US keeps the decimal point a dot, so a total of 12.5 shows as "RM 12.50".
        holder.action.text = String.format(Locale.US, "RM %.2f", item.totalAmount)
    }
}
