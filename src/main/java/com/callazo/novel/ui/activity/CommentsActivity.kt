/*
 * Shows the comments for one item, named by the "id" and "type" extras, as a paged list where the
 * user can also post comments, reply to them and report them. In onResume, block is reset to 0 and
 * dataList is cleared, then getComments asks CommentsViewModel for that block. setComments appends
 * the results and stores nextLoad, and scrolling to the bottom fetches the next block while
 * nextLoad is true. A new comment reloads the list from block 0, while a reply is added locally to
 * its parent without a refetch. Posting, replying and reporting all need a logged-in user.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.ReportComposeActivity
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import app.binding.ActivityCommentsBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.os.bundleOf;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.data.response.Comment;
import com.callazo.novel.data.response.CommentsResponse;
import com.callazo.novel.dialogwidgets.CommentsDialogs;
import app.dialog.AlertDialogs
import app.dialog.ProgressDialogs
import com.callazo.novel.ui.adapter.CommentsAdapter;
import com.callazo.novel.ui.viewmodel.CommentsViewModel;
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.observeOnce;

import app.prefs.UserPrefs

import com.callazo.novel.util.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.koin.android.ext.android.inject;

import com.callazo.novel.data.newrepository.NetworkState

class CommentsActivity : BaseActivity(), CommentsAdapter.OnAdapterBtnClickListener,
        CommentsDialogs.CommentsDialogListener {
    private val tag = CommentsActivity::class.java.simpleName
    private lateinit var binding: ActivityCommentsBinding
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentsDialogs: CommentsDialogs
    private lateinit var progressDialog: Dialog
    private val viewModel: CommentsViewModel by inject()
    /**
     * Stays empty until onCreate reads the extra; the later isNotEmpty checks stop requests from
     * being sent without an item id.
     */
    private var id: String = ""
    private lateinit var dataList: ArrayList<Comment>

    /* type = 1 (Chapter Comment), otherwise a plain comment */
    private var type: Int = 0

    /**
     * Zero-based page index sent with each fetch; it goes back to 0 whenever the list is rebuilt
     * from scratch.
     */
    private var block = 0
    /**
     * Copied from the last response; it is also false while a next-block request is pending, so
     * repeated scroll events at the bottom send only one request.
     */
    private var nextLoad: Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityCommentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing "id" extra throws here, while a missing "type" gives 0 from getInt and is
        // treated as a plain comment.
        id = intent.extras!!.getString("id")!!
        type = intent.extras!!.getInt("type")
        init()
    }


    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)

        // onResume also runs on return from the login or report screens, so the list is refetched
        // from the first block each time; a user who had scrolled to block 2 comes back to block 0
        // with a cleared list.
        if (id.isNotEmpty()) {
            block = 0
            dataList.clear()
            getComments()
        }
    }

    private fun init() {
        binding.header.tvPageTitle.text = resources.getString(R.string.comments)
        binding.header.ivBackBtn.setOnClickListener { finish() }

        dataList = arrayListOf()
        commentsAdapter = CommentsAdapter(this, 0, dataList)
        commentsAdapter.setAdapterBtnClickListener(this)
        binding.lvComments.adapter = commentsAdapter

        // Load the next block once the list is scrolled to the bottom
        binding.lvComments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot scroll further down.
                // nextLoad, taken from the last response, stops requests after the final block,
                // and is cleared until the next response.
                if (!recyclerView.canScrollVertically(1)) {
                    if (nextLoad) {
                        Log.e(tag, "canScrollVertically")
                        if (id.isNotEmpty()) {
                            nextLoad = false
                            // For example, after block 0 arrives with nextLoad true, this requests
                            // block 1.
                            block++
                            getComments()
                        } else {
                            Log.e(tag, "ID is empty")
                        }
                    }
                }
            }
        })

        binding.ivSendBtn.setOnClickListener {
            // Trimming makes input of only whitespace count as empty.
            val comment = binding.etComment.text.toString().trim()
            if (UserPrefs.isUserLogIn()) {
                KeyboardUtils.hide_keyboard(this)
                if (comment.isNotEmpty()) {
                    if (id.isNotEmpty()) {
                        postComment(comment)
                    } else {
                        displayToast("Please try again later.")
                    }
                } else displayToast(resources.getString(R.string.text_empty))
            } else {
                displayToast(resources.getString(R.string.login_to_continue))
                startActivity(Intent(this, LoginSelectionComposeActivity::class.java))
            }
        }

        // One progress dialog serves every request, shown while the view model's networkState is
        // LOADING and dismissed for any other state.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        viewModel.networkState.observe(this, { networkState ->
            if (networkState == NetworkState.LOADING) progressDialog.show() else progressDialog.dismiss()
        })

        commentsDialogs = CommentsDialogs(this)
        commentsDialogs.setCommentsDialogListener(this)
    }


    private fun getComments() {
        // Only the "SUCCESS" and "ERROR" statuses are handled; any other status leaves the list as
        // it is.
        viewModel.getComments(type, UserPrefs.accessToken!!, id, block).observe(this, {
            when (it.status) {
                "SUCCESS" -> {
                    setComments(it)
                }
                "ERROR" -> {
                    AlertDialogs.errorDialog(this, it.message!!, "").show()
                }
            }
        })
    }

    private fun postComment(comment: String) {
        viewModel.postComment(type, UserPrefs.accessToken!!, id, comment).observeOnce(this, {
            when (it.status) {
                "SUCCESS" -> {
                    // After a new comment, the input is cleared and the list is reloaded from
                    // block 0, so the comment appears where the server places it.
                    binding.etComment.setText("")
                    block = 0
                    dataList.clear()
                    getComments()
                }
                "ERROR" -> {
                    AlertDialogs.errorDialog(this, it.errMsg!!, "").show()
                }
            }
        })
    }


    @SuppressLint("SimpleDateFormat")
    private fun replyOnComment(commentId: String, reply: String, position: Int) {
        viewModel.replyOnComment(type, UserPrefs.accessToken!!, id, commentId, reply).observeOnce(this, {
            when (it.status) {
                "SUCCESS" -> {
                    try {
                        // The reply is built from the device's current time and the stored
                        // profile, then put at the front of the parent's subComments. Any
                        // exception, such as a null subComments or profilePic, is only printed and
                        // the list stays unchanged.
                        val dateSTR =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
                        val comment = Comment(
                                reply, dateSTR, dataList[position].commentId, 0, UserPrefs.profilePic!!,
                                UserPrefs.isSubscribed, UserPrefs.displayName, UserPrefs.userId, null)
                        dataList[position].subComments!!.add(0, comment)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "ERROR" -> {
                    AlertDialogs.errorDialog(this, it.errMsg!!, "").show()
                }
            }
            // The adapter is refreshed after success and after error alike.
            commentsAdapter.onDataSetChanged(dataList)
        })
    }

    private fun setComments(it: CommentsResponse) {
        // Setting nextLoad again here lets the next scroll to the bottom request another block.
        nextLoad = it.nextLoad
        if (it.comments.isNotEmpty()) {
            dataList.addAll(it.comments)
        }
        commentsAdapter.onDataSetChanged(dataList)
    }


    override fun onAdapterReplyBtnClick(position: Int) {
        if (UserPrefs.isUserLogIn()) {
            if (id.isNotEmpty()) {
                // The position goes through the dialog and comes back in onReplyDialogBtnClick, so
                // the reply is added under this same item.
                commentsDialogs.commentReplyPopUp(dataList[position], position)
            }
        } else {
            displayToast(resources.getString(R.string.login_to_continue))
            startActivity(Intent(this, LoginSelectionComposeActivity::class.java))
        }
    }

    override fun onAdapterReportBtnClick(commentId: String) {
        if (commentId.isNotEmpty()) {
            if (UserPrefs.isUserLogIn()) {
                startActivity(
                        Intent(
                                this,
                                ReportComposeActivity::class.java
                        )
                                .putExtras(
                                        bundleOf("title_id" to commentId, "id" to commentId, "type" to if (type == 1) 4 else 3)
                                )
                )
            } else {
                // Unlike the reply and send paths, this one logs the user out before going to
                // login selection.
                UserPrefs.logout()
                switchActivity(this, LoginSelectionComposeActivity::class.java)
            }
        } else {
            displayToast("Comment not found.")
        }
    }

    override fun onReplyDialogBtnClick(commentId: String, reply: String, position: Int) {
        replyOnComment(commentId, reply, position)
    }
}
