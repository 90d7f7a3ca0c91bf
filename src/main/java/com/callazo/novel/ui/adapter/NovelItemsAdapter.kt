/*
 * Binds a list of NovelsItem to row_title_list rows and opens the novel on tap. Subclasses change
 * two hooks that binding calls: detail picks the text of the last line, and onNovelClick decides
 * where a tap goes. The list is swapped whole through onDataSetChanged, which redraws every row.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.callazo.novel.R
import com.callazo.novel.data.response.NovelsItem
import com.callazo.novel.ui.activity.NovelDetailActivity

/**
 * The rows of a list of novels (cover, title, author, category, summary), shared by the View screens'
 * novel lists. A tap opens the novel's detail page unless a subclass routes it elsewhere.
 */
open class NovelItemsAdapter(protected val context: Context, protected var list: List<NovelsItem>) :
    RecyclerView.Adapter<NovelItemsAdapter.Holder>() {

    /**
     * Every id must exist in row_title_list, or creating the row throws.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById<ImageView>(R.id.ivCoverImage)!!
        val title: TextView = view.findViewById<TextView>(R.id.tvTitle)!!
        val author: TextView = view.findViewById<TextView>(R.id.tvAuthorName)!!
        val category: TextView = view.findViewById<TextView>(R.id.tvCategoryName)!!
        val description: TextView = view.findViewById<TextView>(R.id.tvDescription)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_title_list, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val novel = list[position]
        holder.title.text = novel.title
        holder.author.text = novel.authorName
        // A novel without a genre leaves the category empty.
        holder.category.text = novel.genre?.name
        holder.description.text = detail(novel)
        // The cover URL falls back to the first image's titleImg when coverImg is null.
        Glide.with(context).load(novel.coverImg ?: novel.images?.firstOrNull()?.titleImg).into(holder.cover)
        // Rows without a titleId do nothing on tap.
        holder.itemView.setOnClickListener { novel.titleId?.let { onNovelClick(it) } }
    }

    /** The row's last line. */
    protected open fun detail(novel: NovelsItem): String? = novel.description

    /**
     * By default a tap opens the detail screen with the id under "title_id". RelatedNovelsAdapter
     * overrides this.
     */
    protected open fun onNovelClick(titleId: String) {
        context.startActivity(Intent(context, NovelDetailActivity::class.java).putExtra("title_id", titleId))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDataSetChanged(list: List<NovelsItem>) {
        this.list = list
        notifyDataSetChanged()
    }
}
