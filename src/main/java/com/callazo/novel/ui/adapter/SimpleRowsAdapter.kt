/*
 * Base for list adapters that share one layout. It inflates row_simple_item, keeps the list, and
 * hands each item with its position to the subclass's bind. Subclasses only fill views, and
 * replacing data goes through onDataSetChanged.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callazo.novel.R

/** Rows of an icon, a title, a line under it and an action on the right (row_simple_item), each filled by bind. */
abstract class SimpleRowsAdapter<T>(protected val context: Context, protected var list: List<T>) :
    RecyclerView.Adapter<SimpleRowsAdapter.Holder>() {

    /**
     * All four ids must exist in row_simple_item, or creating the row throws.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.ivIcon)!!
        val title: TextView = view.findViewById<TextView>(R.id.tvTitle)!!
        val subTitle: TextView = view.findViewById<TextView>(R.id.tvSubTitle)!!
        val action: TextView = view.findViewById<TextView>(R.id.tvAction)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false))

    override fun getItemCount() = list.size

    /**
     * Holders are reused, so any view bind leaves untouched keeps what an earlier item set on it.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder, list[position], position)

    protected abstract fun bind(holder: Holder, item: T, position: Int)

    @SuppressLint("NotifyDataSetChanged")
    fun onDataSetChanged(list: List<T>) {
        // Keeps the given list reference and redraws all rows.
        this.list = list
        notifyDataSetChanged()
    }
}
