package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.R
import com.callazo.novel.data.response.ChapterItem
import java.util.Collections

/**
 * A writer's chapters to put in order by dragging (through DragSortCallback) or delete. The order
 * the writer made is read back with getDragSortedList; a deletion the server confirms leaves the list
 * through onDeleteSuccess.
 */
class WriterChaptersAdapter(context: Context, private val chapters: ArrayList<ChapterItem>) :
    SimpleRowsAdapter<ChapterItem>(context, chapters) {

    interface OnDeleteListener {
        fun onDelete(chapterName: String, chapterId: String)
    }

    private var listener: OnDeleteListener? = null
    private var deleting: String? = null

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    override fun bind(holder: Holder, item: ChapterItem, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = item.chapterName
        holder.action.text = context.getString(R.string.delete)
        holder.action.setOnClickListener {
            deleting = item.chapterId
            listener?.onDelete(item.chapterName.orEmpty(), item.chapterId)
        }
    }

    fun getDragSortedList(): List<ChapterItem> = chapters

    /** Moves a dragged chapter from one place to another. */
    fun onItemMove(from: Int, to: Int) {
        Collections.swap(chapters, from, to)
        notifyItemMoved(from, to)
    }

    fun onDeleteSuccess() {
        val index = chapters.indexOfFirst { it.chapterId == deleting }
        if (index >= 0) {
            chapters.removeAt(index)
            notifyItemRemoved(index)
        }
        deleting = null
    }
}
