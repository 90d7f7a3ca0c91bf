/*
 * Shows a ranking screen built with Compose: a Material3 scaffold with a large title bar, whose
 * body is drawn by RankingContent using the activity's view model. The same view model's network
 * state LiveData drives a progress dialog and a no-connection toast. Observers are added in
 * initObservables and cleared in removeObservables, both overrides of BaseComposeActivity.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import com.callazo.novel.ui.screen.RankingContent
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import org.koin.android.ext.android.getKoinScope
import kotlin.LazyThreadSafetyMode

class RankingComposeActivity : BaseComposeActivity() {
    /**
     * Resolved from the Koin scope on first access, so the observer setup and the composed content
     * share one view model instance.
     */
    private val mViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<TopRankedNovelViewModel>()
    }

    override fun initObservables() {
        // One dialog is built per initObservables call and reused for every state change, so show
        // and dismiss act on the same window.
        val dialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this, Observer {
            when (it) {
                NetworkState.LOADING ->
                    dialog.show()
                // NO_NETWORK dismisses the dialog and also toasts; every other non-loading state
                // only dismisses it.
                NetworkState.NO_NETWORK ->{
                    dialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }
                else ->
                    dialog.dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                   RankingScreen()
                }
            }
        }
    }
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun RankingScreen() {
        Scaffold(
            topBar = {
                MediumTopAppBar(
                    title = {
                        Text(
                            stringResource(R.string.ranking),
                            fontSize = 34.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }
        ){
            // The scaffold's inner padding goes to RankingContent so the list is not drawn under
            // the top bar; the trailing lambda does nothing.
            innerPadding ->
            RankingContent(innerPadding, mViewModel, this) {

            }
        }
    }

    /**
     * Drops every observer registered with this activity as owner, including the dialog observer.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
