/*
 * An activity that reads a novel id from its launch intent and shows the chapter list screen
 * inside the app theme and a scaffold with an empty top bar. The view model's network state drives
 * a progress dialog and a no-connection toast. The activity registers with the default EventBus in
 * onStart and unregisters in onDestroy. String events "update_chapter_list" and "log_in" make the
 * view model reload novel details and chapters for the same id. A new intent replaces the current
 * one and recreates the activity, so the id is read again.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import com.callazo.novel.ui.screen.ChapterListScreen
import com.callazo.novel.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoinScope

class ChapterListComposeActivity : BaseComposeActivity() {
    /**
     * Resolved from the Koin scope on first access; the synchronized lazy means only one instance
     * is resolved, even if two threads race.
     */
    val mViewModel: NovelViewModel2 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get(NovelViewModel2::class,null,null)
    }
    private val tag = ChapterListComposeActivity::class.java.simpleName
    /**
     * Stays empty until onCreate reads the extras; it is used both by the screen and by the reload
     * requests.
     */
    var titleId: String = ""

    @Composable
    fun ChapterListScaffold(mViewModel: NovelViewModel2) {
        Scaffold(
            topBar = {},
            content = { innerPadding ->
                ChapterListScreen(mViewModel,this,innerPadding,titleId)
            }
        )
    }

    override fun initObservables() {
        // A new dialog is built on each call; it is shown on LOADING and dismissed on every other
        // state.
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
        val extras: BaseBundle? = intent.extras
        if (extras != null) {
            // A missing key falls back to "", so titleId is never null.
            titleId = extras.getString("novel_id","")
        }
        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    ChapterListScaffold(mViewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens only in onStart, so this check avoids unregistering an object that
        // was never registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, and only for events posted as plain Strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        when (event) {
            "update_chapter_list", "log_in" -> {
                // Both requests use the same titleId. Any other event string is ignored.
                mViewModel.getNovelAndChapterDetails(NewChapterRequest(titleId), NovelDetailsRequest(titleId))
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent must be replaced before recreate(), because the recreated onCreate reads the
        // extras from the new one.
        setIntent(intent)
        recreate()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, but unregistering waits until
        // onDestroy. The check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
