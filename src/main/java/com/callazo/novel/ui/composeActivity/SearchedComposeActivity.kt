/*
 * Shows a paged list of novel search results for the keyword, tag and genre passed in the intent,
 * with a sorting dropdown and a list/grid toggle. onCreate reads the extras and requests page 0
 * directly. A LaunchedEffect keyed on page and selectedKey then asks for more whenever the scroll
 * listener raises page or the dropdown sets a new sort key. Results come back through the view
 * model's searchResponse flow and are appended to dataList. The networkState LiveData drives a
 * progress dialog; it is observed in initObservables and released in removeObservables.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.SearchRequest
import com.callazo.novel.data.model.SearchResults
import com.callazo.novel.data.model.SearchedDataResp
import com.callazo.novel.data.model.SearchedModel
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.NovelSearchViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject
import java.util.LinkedHashMap

class SearchedComposeActivity : BaseComposeActivity() {
    private val mViewModel: NovelSearchViewModel by inject()
    /**
     * Zero-based page index: the scroll listener raises it, a sort change resets it to 0, and the
     * effect in onCreate requests whatever page it holds.
     */
    var page = mutableIntStateOf(0)
    /**
     * Lets the effect in onCreate skip its first run, because onCreate has already requested page
     * 0 before setContent.
     */
    var isFirstTime = mutableStateOf(true)
    /**
     * Set when a page comes back null or empty; while true, scrolling no longer raises page, and
     * only a sort key change clears it.
     */
    var stopLoading = mutableStateOf(false)
    /**
     * Results from all pages loaded so far, shown by NovelListView; it is replaced rather than
     * extended when page 0 arrives.
     */
    var dataList = mutableStateListOf<SearchResults>()
    private var sectionData: ArrayList<SearchResults>? = null
    private var options by mutableStateOf<Map<String, String>>(LinkedHashMap())
    /**
     * Display name of the chosen sort; while empty, the filter row shows the R.string.sorting
     * label instead.
     */
    private var selectedOption by mutableStateOf("")
    /**
     * Key sent as sortingType in each request; previousKey holds the key used by the last request
     * so a sort change can be told from a page change.
     */
    var selectedKey by mutableStateOf("")
    var previousKey by mutableStateOf("")
    /**
     * Drawable id shown in the top bar, also used as layout state: the list icon means one column
     * and any other value means two.
     */
    var rightIcon = mutableIntStateOf(R.drawable.ic_round_list_view)
    /**
     * These four values come from the intent extras and default to an empty string when an extra
     * is absent.
     */
    var searchKeyword: String = ""
    var tag: String = ""
    var genreId: String = ""
    private var title: String = ""


    @Composable
    private fun SectionedContent(paddingValues: PaddingValues) {
        // The LaunchedEffect below is keyed on this value, so it runs once for each distinct
        // response the flow emits.
        val searchResponse by mViewModel.searchResponse.collectAsStateWithLifecycle()
        LaunchedEffect(searchResponse) {
            // Only a status code of "1000" counts as success; any other response, including null,
            // shows its message as a toast.
            val response = searchResponse as SearchedModel?
            if (response?.statusCode == "1000") {
                val searchResults = (response.data as SearchedDataResp?)?.results
                // An empty page stops further paging but still reaches the append below, which
                // then adds nothing.
                if (searchResults.isNullOrEmpty())
                    stopLoading.value = true
                // A page-0 response replaces the list, so after a sort change the old results are
                // cleared before the new ones are added.
                if (page.intValue == 0)
                    dataList.clear()
                dataList.addAll(searchResults ?: ArrayList())
            } else
                ToastUtils.showToast(response?.message)
        }
        val listState = rememberLazyListState()
        // Read on each composition, so changeView switches the grid between one and two columns at
        // once.
        val columnSize = if (rightIcon.intValue == R.drawable.ic_round_list_view) 1 else 2
        // Keyed on listState, which is remembered, so this collector starts once and lives as long
        // as the composition.
        LaunchedEffect(listState) {
            // Request the next page once the last visible item reaches the end of the loaded data
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collectLatest { lastVisibleItemIndex ->
                    val visibleItems = listState.layoutInfo.visibleItemsInfo
                    val lastItem = visibleItems.lastOrNull()
                    // Index of the last row rather than the last item: with one item per row it is
                    // size-1, and with two per row it is size/2-1. For example, 20 items in grid
                    // mode give rows 0 to 9 and a threshold of 9, while 21 items also give 9
                    // through integer division.
                    val listSize = if (rightIcon.intValue == R.drawable.ic_round_list_view)
                        dataList.size - 1
                    else
                        dataList.size / 2 - 1
                    // Raising page changes a key of the effect in onCreate, which then sends the
                    // request; nothing is fetched here directly.
                    if (lastItem != null && lastVisibleItemIndex != null && lastVisibleItemIndex >= listSize && !stopLoading.value) {
                        page.intValue = page.intValue + 1
                    }

                }
        }
        Column(
            modifier = Modifier
                .padding(top = paddingValues.calculateTopPadding()),
            verticalArrangement = Arrangement.Top
        ) {
            SectionedFilter()
            CommonHorizontalDivider(colorResource(id = R.color.grey_f5), 1.dp)
            NovelListView(
                PaddingValues(0.dp),
                dataList,
                rowSize = columnSize,
                null,
                listState,
                this@SearchedComposeActivity
            )
        }
    }

    /**
     * Flips rightIcon between the two drawables; the scroll listener also reads rightIcon each
     * time it checks, so its threshold follows the new layout.
     */
    fun changeView() {
        rightIcon.intValue = if (rightIcon.intValue == R.drawable.ic_round_list_view)
            R.drawable.ic_round_grid_view
        else
            R.drawable.ic_round_list_view
    }

    @Composable
    fun SearchedScreen() {
        Scaffold(
            topBar = {
                TopBar(
                    title = title,
                    modifier = Modifier.size(50.dp).padding(6.dp),
                    onIconClick = { changeView() },
                    icon = painterResource(id = rightIcon.intValue)
                )
            },
            content = { paddingValues ->
                SectionedContent(paddingValues = paddingValues)
            }
        )
    }

    @Composable
    fun SectionedFilter() {
        // Sort types come from the shared config; if it returns null the dropdown opens with no
        // items.
        val filter = MasterConfigObj.getConfigSortingType()
        var expanded by remember { mutableStateOf(false) }
        var rowHeight: Dp by remember { mutableStateOf(0.dp) }
        var pressOffset by remember {
            mutableStateOf(DpOffset.Zero)
        }
        val density = LocalDensity.current
        options = LinkedHashMap<String, String>()
        Box(modifier = Modifier.fillMaxWidth()) {
            // Both the clickable and the tap detector open the menu; the tap detector also records
            // the tap's x position and the row height as pressOffset.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable { expanded = true }
                    .layout { measurable, constraints ->
                        // Remember the row height so the press offset can be placed below it
                        val placeable = measurable.measure(constraints)
                        // Measured height is kept in dp so it can be used as the vertical part of
                        // pressOffset.
                        rowHeight = with(density) { placeable.height.toDp() }
                        layout(placeable.width, placeable.height) {
                            placeable.place(0, 0)
                        }
                    }
                    .pointerInput(true) {
                        detectTapGestures(onTap = {
                            expanded = true
                            pressOffset =
                                DpOffset(it.x.toDp(), rowHeight)
                        })
                    }) {
                Image(painter = painterResource(R.drawable.ic_filter_default_24), "Filter")
                CommonText(
                    if (selectedOption.isEmpty()) stringResource(id = R.string.sorting) else selectedOption,
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    textAlign = TextAlign.Start,
                )
            }
            if (expanded) {
                // Tapping outside closes the menu without changing the selection.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    filter?.forEach { data ->
                        DropdownMenuItem(text =
                        {
                            CommonText(data?.name.toString(), style = MaterialTheme.typography.labelMedium)
                        },
                            onClick = {
                                selectedOption = data?.name ?: ""
                                selectedKey = data?.key ?: ""
                                expanded = false
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }

    override fun initObservables() {
        // One dialog is created for each call: LOADING shows it, NO_NETWORK dismisses it and shows
        // a toast, and every other state just dismisses it.
        var mProgressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) { response ->
            when (response) {
                NetworkState.LOADING -> mProgressDialog.show()
                NetworkState.NO_NETWORK -> {
                    mProgressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> {
                    mProgressDialog.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before the first request so that request carries the caller's keyword,
        // tag and genre.
        if (intent.extras != null) {
            title = intent.extras!!.getString("title_id", "")
            searchKeyword = intent.extras!!.getString("search_keyword", "")
            tag = intent.extras!!.getString("search_tag", "")
            genreId = intent.extras!!.getString("search_genre_id", "")
        }
        // First request, page 0 with an empty sort key, sent before any composition so results can
        // arrive while the UI is being built.
        mViewModel.searchNovel(
            SearchRequest(
                page = page.intValue,
                searchKeyword = searchKeyword,
                sortingType = selectedKey, genreId = genreId, tag = tag
            )
        )
        setContent {
            // Restarts whenever page or selectedKey changes; a sort key change resets page to 0
            // and clears stopLoading before the request is built.
            LaunchedEffect(page.intValue, selectedKey) {
                // The first page is already requested above
                if (isFirstTime.value) {
                    isFirstTime.value = false
                    return@LaunchedEffect
                }
                if (previousKey != selectedKey) {
                    page.intValue = 0
                    stopLoading.value = false
                }
                mViewModel.searchNovel(
                    SearchRequest(
                        page = page.intValue,
                        searchKeyword = searchKeyword,
                        sortingType = selectedKey,
                        genreId = genreId,
                        tag = tag
                    )
                )
                // Recorded after the request, so the next run sees an unchanged key and treats a
                // page change as plain paging.
                previousKey = selectedKey
            }
            NovelplusandroidTheme(content = {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    SearchedScreen()
                }
            })
        }
    }

    override fun removeObservables() {
        // Removes the networkState observer added in initObservables.
        mViewModel.networkState.removeObservers(this)
    }
}
