package com.callazo.novel.ui.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.callazo.novel.data.response.PrintedBook
import java.util.Locale

/** The printed books in the cart: quantity and the line's price (pre-order price for pre-orders). */
class CartAdapter(context: Context, list: List<PrintedBook>) : SimpleRowsAdapter<PrintedBook>(context, list) {
    override fun bind(holder: Holder, item: PrintedBook, position: Int) {
        holder.title.text = item.title
        holder.subTitle.text = "${item.qty} x ${item.authorName}"
        val price = if (item.isPreOrder) item.preCost else item.oriCost
        holder.action.text = String.format(Locale.US, "RM %.2f", price * item.qty)
        Glide.with(context).load(item.imageUrl).into(holder.icon)
    }
}
