/*
 * Binds each comment to a row_comment row: author, date, text, and its sub-comments one per line
 * beneath. Reply and report taps go to one listener set through setAdapterBtnClickListener. The
 * reply button shows only when type is 0. onDataSetChanged swaps in a whole new list and redraws
 * every row.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callazo.novel.R
import com.callazo.novel.data.response.Comment

/**
 * Comments with their replies under them. type 0 is the full comments screen; type 1 is the short
 * list on a novel's page, where replying is not offered.
 */
class CommentsAdapter(private val context: Context, private val type: Int, private var list: List<Comment>) :
    RecyclerView.Adapter<CommentsAdapter.Holder>() {

    /**
     * Reply passes the row's adapter position, while report passes the comment's id. A reply
     * handler must therefore look the comment up itself.
     */
    interface OnAdapterBtnClickListener {
        fun onAdapterReplyBtnClick(position: Int)
        fun onAdapterReportBtnClick(commentId: String)
    }

    /**
     * Each id must exist in row_comment, or creating the row throws.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val userName: TextView = view.findViewById<TextView>(R.id.tvUserName)!!
        val date: TextView = view.findViewById<TextView>(R.id.tvDate)!!
        val comment: TextView = view.findViewById<TextView>(R.id.tvComment)!!
        val replies: TextView = view.findViewById<TextView>(R.id.tvReplies)!!
        val reply: TextView = view.findViewById<TextView>(R.id.tvReply)!!
        val report: TextView = view.findViewById<TextView>(R.id.tvReport)!!
    }

    /**
     * Null until set; button taps before then do nothing.
     */
    private var listener: OnAdapterBtnClickListener? = null

    fun setAdapterBtnClickListener(listener: OnAdapterBtnClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = list[position]
        holder.userName.text = comment.userName
        holder.date.text = comment.created
        holder.comment.text = comment.content
        // A null sub-comment list is treated as empty, so the replies view hides instead of
        // showing blank.
        val replies = comment.subComments.orEmpty()
        holder.replies.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
        // Two replies from A and B give "A: hi", a line break, then "B: ok".
        holder.replies.text = replies.joinToString("\n") { "${it.userName}: ${it.content}" }
        holder.reply.visibility = if (type == 0) View.VISIBLE else View.GONE
        // bindingAdapterPosition is read at tap time, so it follows later moves. It is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.reply.setOnClickListener { listener?.onAdapterReplyBtnClick(holder.bindingAdapterPosition) }
        // The comment is captured at bind time. Each rebind replaces this listener, so a reused
        // holder reports its newest comment.
        holder.report.setOnClickListener { listener?.onAdapterReportBtnClick(comment.commentId) }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDataSetChanged(list: List<Comment>) {
        this.list = list
        notifyDataSetChanged()
    }
}
