/*
 * An activity that takes a novel id from its launch intent and shows the comments screen for it.
 * It passes the comment view model and itself to that screen. Network state from the view model
 * shows or dismisses a progress dialog and shows a toast when there is no connection, just as in
 * the chapter list activity.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import com.callazo.novel.ui.screen.CommentsScreen
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.getKoinScope

class CommentsComposeActivity : BaseComposeActivity() {
    /**
     * Resolved lazily from the Koin scope, and at most once, under synchronization.
     */
    val mViewModel: CommentViewModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get(CommentViewModel::class,null,null)
    }
    private val tag = CommentsComposeActivity::class.java.simpleName
    private var novelTitle: String? = null
    /**
     * Stays null when the intent has no extras or no "novel_id" entry.
     */
    var novelId: String? = null

    override fun initObservables() {
        // Each call creates its own dialog; only LOADING shows it, and every other state dismisses
        // it.
        val progressDialog: Dialog = ProgressDialogs.progressDialog(this,"","")
        mViewModel.networkState.observe(this,{
            when (it) {
                NetworkState.LOADING -> progressDialog.show()
                NetworkState.NO_NETWORK -> {progressDialog.dismiss(); ToastUtils.showToast(R.string.no_internet_connection)}
                else -> progressDialog.dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras != null) {
            novelId = intent.getStringExtra("novel_id")
        }
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // A null id reaches the screen as an empty string.
                    CommentsScreen(
                        commentViewModel = mViewModel,
                        novelId = novelId ?: "",
                        composeActivity = this@CommentsComposeActivity
                    )
                }
            }
        }
    }

    override fun removeObservables() {
        // Detaches every observer this activity added, including the progress-dialog one.
        mViewModel.networkState.removeObservers(this)
    }
}
