package com.callazo.novel.dialogwidgets

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.callazo.novel.data.response.Comment

/** The reply box under a comment; a reply that is not blank goes to the listener with the comment's id and place. */
class CommentsDialogs(private val context: Context) {

    interface CommentsDialogListener {
        fun onReplyDialogBtnClick(commentId: String, reply: String, position: Int)
    }

    private var listener: CommentsDialogListener? = null

    fun setCommentsDialogListener(listener: CommentsDialogListener) {
        this.listener = listener
    }

    fun commentReplyPopUp(comment: Comment, position: Int) {
        val input = EditText(context)
        input.hint = "Reply to ${comment.userName}"
        AlertDialog.Builder(context)
            .setTitle(comment.content)
            .setView(input)
            .setPositiveButton("Reply") { _, _ ->
                val reply = input.text.toString().trim()
                if (reply.isNotEmpty()) listener?.onReplyDialogBtnClick(comment.commentId, reply, position)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
