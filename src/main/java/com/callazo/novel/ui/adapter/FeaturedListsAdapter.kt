/*
 * Shows each featured list as a row with its name, a horizontal strip of its novels and a "View
 * all" link. The strip gets a fresh NovelItemsAdapter on every bind, so each novel taps through to
 * its detail page. "View all" opens the titles list screen with the list's name, type and id.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callazo.novel.R
import com.callazo.novel.data.response.FeaturedList
import com.callazo.novel.ui.activity.FeaturedTitlesListActivity

/** The featured page's lists: each shows its name and novels, and "View all" opens the whole list. */
class FeaturedListsAdapter(private val context: Context, private val lists: List<FeaturedList>) : RecyclerView.Adapter<FeaturedListsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvListName)!!
        val viewAll: TextView = view.findViewById<TextView>(R.id.tvViewAll)!!
        /**
         * A nested RecyclerView whose layout manager and adapter are set on every bind.
         */
        val novels: RecyclerView = view.findViewById<RecyclerView>(R.id.rvNovels)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_featured_list, parent, false))

    override fun getItemCount() = lists.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val list = lists[position]
        holder.name.text = list.listName
        // Set on every bind because a reused holder may have shown another list. The new manager
        // also starts the strip from its first novel.
        holder.novels.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.novels.adapter = NovelItemsAdapter(context, list.novels)
        holder.viewAll.setOnClickListener {
            // Banners always send the type "list", while this passes the list's own type.
            context.startActivity(Intent(context, FeaturedTitlesListActivity::class.java)
                .putExtras(bundleOf("list_name" to list.listName, "type" to list.type, "list_id" to list.listId)))
        }
    }
}
