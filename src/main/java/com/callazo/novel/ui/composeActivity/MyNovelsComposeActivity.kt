/*
 * Shows a paged list of novels for one user, either collections when type is "C" or novels fetched
 * with the status list ["P"], loaded through NovelViewModel3. onCreate reads the intent extras
 * into fields, then setContent builds WriterChapterScreen, whose top bar switches between list and
 * grid layout and whose content requests a page whenever page changes. Each successful response is
 * appended to dataList, which is cleared first when page is 0. Scrolling to the last item
 * increments page, which triggers the next request. initObservables shows or dismisses a progress
 * dialog according to the view model's network state.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.data.model.CollectionsDataResp
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.NovelDataResp
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.NovelViewModel3
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject

class MyNovelsComposeActivity : BaseComposeActivity() {
    private val mViewModel by inject<NovelViewModel3>()
    private lateinit var adsBuilder: AdRequest
    private var userId: String = ""
    private var userName: String = ""
    /**
     * "C" selects collections. Any other value, including the empty default when the extra is
     * absent, selects the novel request.
     */
    private var type: String = ""
    private var listName: String = ""
    /**
     * Shared by every page: a page 0 response replaces its contents, and a later page appends to
     * them.
     */
    val dataList = mutableStateListOf<NovelInfo>()
    /**
     * Holds the layout choice as well as the icon. While it is the list icon, NovelListView
     * receives 1; otherwise it receives 2.
     */
    private val rightIcon = mutableIntStateOf(R.drawable.ic_round_list_view)

    /**
     * Starts at 0, so the first composition requests the first page. Each change restarts the
     * effect keyed on it.
     */
    val page = mutableIntStateOf(0)

    fun changeView() {
        if (rightIcon.intValue == R.drawable.ic_round_list_view) {
            rightIcon.intValue = R.drawable.ic_round_grid_view
        } else {
            rightIcon.intValue = R.drawable.ic_round_list_view
        }
    }

    @Composable
    fun WriterChapterContent(paddingValues: PaddingValues) {
        // Keyed on page.intValue, so the request runs again on every increment made by the scroll
        // collector below.
        LaunchedEffect(page.intValue) {
            if (type == "C") {
                mViewModel.getCollections(CollectionsRequest(page.intValue, userId))
            } else {
                mViewModel.getNovel(NovelRequest(page.intValue, userId, listOf("P")))
            }
        }

        if (type == "C") {
            val collectionsResponse = mViewModel.collectionsResponse.collectAsStateWithLifecycle()
            LaunchedEffect(collectionsResponse.value) {
                collectionsResponse.value?.let { response ->
                    if (response.statusCode == "1000") {
                        if (page.intValue == 0) {
                            dataList.clear()
                        }
                        // A null data object falls back to an empty list, so a successful but
                        // empty page adds nothing and only clears when on page 0.
                        val data = response.data as CollectionsDataResp?
                        val newList = data?.novelList ?: mutableListOf<NovelInfo>()
                        dataList.addAll(newList)
                    } else {
                        // A status code other than "1000" shows the message and leaves dataList
                        // unchanged.
                        ToastUtils.showToast(response.message)
                    }
                }
            }
        } else {
            val novelResponse = mViewModel.novelResponse.collectAsStateWithLifecycle()
            LaunchedEffect(novelResponse.value) {
                novelResponse.value?.let { response ->
                    if (response.statusCode == "1000") {
                        if (page.intValue == 0) {
                            dataList.clear()
                        }
                        val data = response.data as NovelDataResp?
                        val newList = data?.novelList ?: mutableListOf()
                        dataList.addAll(newList)
                    } else {
                        ToastUtils.showToast(response.message)
                    }
                }
            }
        }

        val listState = rememberLazyListState()
        // listState is remembered, so this key stays the same across recompositions and the
        // collector is started once.
        LaunchedEffect(listState) {
            // lastVisibleItemIndex will change when the user scrolls
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collectLatest { lastVisibleItemIndex ->
                    if (listState.layoutInfo.visibleItemsInfo.lastOrNull() != null && dataList.isNotEmpty() && (lastVisibleItemIndex != null && lastVisibleItemIndex >= dataList.size - 1)
                    ) {
                        // The increment re-keys the LaunchedEffect on page, which issues the next
                        // request.
                        page.intValue++
                    }
                }
        }

        // Now pass this scroll state to your NovelListView
        NovelListView(
            paddingValues,
            dataList,
            if (rightIcon.intValue == R.drawable.ic_round_list_view) 1 else 2,
            listState = listState,
            activity = this
        )
    }


    @Composable
    fun WriterChapterScreen() {
        Scaffold(
            topBar = {
                TopBar(
                    title = listName,
                    modifier = Modifier
                        .height(50.dp)
                        .padding(6.dp),
                    iconPainter = painterResource(rightIcon.intValue),
                    onRightIconClick = { changeView() }
                )
            },
        ) { paddingValues ->
            WriterChapterContent(paddingValues)
        }
    }


    override fun removeObservables() {
    }

    override fun initObservables() {
        // One dialog is created per call and is reused by every emission of the observer below.
        var progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // LOADING shows the dialog. NO_NETWORK dismisses it and shows a toast. Any other state
        // only dismisses it.
        mViewModel.networkState.observe(this) { it ->
            when {
                it == NetworkState.LOADING -> {
                    progressDialog.show()
                }

                it == NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> {

                    progressDialog.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adsBuilder = AdRequest.Builder().build()
        // Extras can be null, in which case every field keeps its empty default and type selects
        // the novel request.
        val intent = intent.extras
        if (intent != null) {
            // Each key falls back to "" when missing, so an absent "type" is treated the same as a
            // non-"C" value.
            userId = intent.getString("userId", "")
            type = intent.getString("type", "")
            userName = intent.getString("userName", "")
            listName = intent.getString("list_name", "")
        }
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The fields are assigned above before setContent, so the first composition
                    // already sees the final type and userId for its page 0 request.
                    WriterChapterScreen()
                }
            }
        }

    }


}
