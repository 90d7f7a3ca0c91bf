/*
 * Fills simple rows with a book's cover, title, author, genre and a pre-order tag, plus its unit
 * price. The quantity already chosen shows only when it is above zero. Taps go to the listener
 * with the row's position and action code 1.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.callazo.novel.data.response.PrintedBook
import java.util.Locale

/** The printed books on sale (pre-orders at their pre-order price); a tap asks the listener to add it (action 1). */
class ProductListAdapter(context: Context, list: List<PrintedBook>) : SimpleRowsAdapter<PrintedBook>(context, list) {

    interface OnProductClickListener {
        fun onProductClick(pos: Int, action: Int)
    }

    /**
     * Taps do nothing until a listener is set.
     */
    private var listener: OnProductClickListener? = null

    fun setOnProductClickListener(listener: OnProductClickListener) {
        this.listener = listener
    }

    override fun bind(holder: Holder, item: PrintedBook, position: Int) {
        holder.title.text = item.title
        holder.subTitle.text = "${item.authorName}\n${item.genre}" + if (item.isPreOrder) "\nPre-order" else ""
        // A pre-order with preCost 30 and qty 2 shows "RM 30.00", then "x 2" on the next line. The
        // price is per unit, not multiplied by the quantity.
        holder.action.text = String.format(Locale.US, "RM %.2f", if (item.isPreOrder) item.preCost else item.oriCost) +
            if (item.qty > 0) "\nx ${item.qty}" else ""
        Glide.with(context).load(item.imageUrl).into(holder.icon)
        // The position is read at tap time, so it follows later moves.
        holder.itemView.setOnClickListener { listener?.onProductClick(holder.bindingAdapterPosition, 1) }
    }
}
