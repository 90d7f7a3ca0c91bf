package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.Genre
import com.callazo.novel.util.CategoryUtil

/** Categories to pick from, shown in the app's language; a tap hands the category's id and name to the listener. */
open class CategoryAdapter(context: Context, list: List<Genre?>) : SimpleRowsAdapter<Genre?>(context, list) {

    interface OnItemClickListener {
        fun onItemClickListener(id: String, name: String)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun bind(holder: Holder, item: Genre?, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = item?.let { CategoryUtil.translateCategoryName(it.name, context) }
        holder.itemView.setOnClickListener { item?.let { listener?.onItemClickListener(it.id, it.name) } }
    }
}
