/*
 * Shows the library tab: a sign-in prompt for logged-out users, otherwise a pager with two tabs,
 * collected novels and bookmarked novels, each loaded page by page through NovelListViewModel. The
 * page counters, end-of-data flags and item lists live at file level, so they outlive
 * recomposition and are shared by every composable here. The list composables raise a page counter
 * when scrolled to the end. LibraryLoginContent's effects turn each counter change into a request,
 * and its response effects replace or extend the matching list. initValue resets all of it when
 * LibraryScreen sees a new counter value, and pull-to-refresh resets one tab to page 0.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.BookmarksDataResp
import com.callazo.novel.data.model.BookmarksModel
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.CollectionsDataResp
import com.callazo.novel.data.model.CollectionsModel
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.HomeData
import com.callazo.novel.data.model.SectionDataResp
import com.callazo.novel.data.model.SectionModel
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.ui.common.CommonShareTabLayout
import com.callazo.novel.ui.common.NonLoginScreen
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.newviewmodel.NovelListViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.delay

/**
 * Page index of the collections list; every change, including the initial 0, triggers a
 * getCollections request in LibraryLoginContent.
 */
private var page = mutableIntStateOf(0)
/**
 * End-of-data flags per tab: key 0 is collections, key 1 is bookmarks. A flag set by an empty page
 * stops further page increments until a refresh or initValue clears it.
 */
private var endOfPage = mutableStateMapOf(0 to mutableStateOf(false), 1 to mutableStateOf(false))
/**
 * Page index of the bookmarks list; only values above 0 trigger a request from its keyed effect.
 */
private var bookmarkPage = mutableIntStateOf(0)

/**
 * Rows of the collections tab: replaced by a page-0 response, extended by later pages.
 */
private val dataList = mutableStateListOf<Any>()
/**
 * Rows of the bookmarks tab; BookmarkList seeds it from the home section "CR" while it is empty.
 */
private val sectionDataList = mutableStateListOf<Any>()

@Composable
fun LibraryScreen(viewModel: NovelListViewModel, context: Context?) {
    val count = viewModel.counter.collectAsStateWithLifecycle()

    // onDispose also runs whenever the key changes, so the counter is reset after each observed
    // value, not only when the screen leaves composition.
    DisposableEffect(count.value) {
        val counter = count.value
        // Values 1 to 98 reset the paging state, and values above 99 also reset the view model
        // counter first. Values 0 and exactly 99 leave everything alone. Example: 5 runs
        // initValue, 150 runs counterReset and then initValue.
        if (counter in 1..<99) {
            initValue()
        } else if (counter > 99) {
            viewModel.counterReset()
            initValue()
        }
        onDispose {
            viewModel.counterReset()
        }
    }

    Scaffold(topBar = { Text(text = stringResource(R.string.library)) }) { paddingValues ->
        LibraryContent(paddingValues, context, viewModel)
    }
}

@Composable
fun LibraryContent(paddingValues: PaddingValues, context: Context?, viewModel: NovelListViewModel) {
    // Logged-out users get only the prompt, and none of the paging effects below start for them.
    if (!UserPrefs.isUserLogIn()) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NonLoginScreen()
        }
    } else {
        LibraryLoginContent(paddingValues, context, viewModel)
    }
}

@Composable
fun LibraryLoginContent(
    paddingValues: PaddingValues,
    context: Context?,
    viewModel: NovelListViewModel
) {
    // API call
    LaunchedEffect(page.intValue) {
        // Runs on first composition with page 0 and again on each page change, so scrolling to the
        // end of the collections list is what loads the next page.
        viewModel.getCollections(CollectionsRequest(page.intValue, UserPrefs.userId))
    }
    LaunchedEffect(bookmarkPage.intValue) {
        // Page 0 of bookmarks is never requested here; BookmarkList seeds it from HomeData or
        // requests it on pull-to-refresh.
        if (bookmarkPage.intValue > 0) {
            viewModel.getBookmarksFromHome(SectionRequest(bookmarkPage.intValue, HomeData.getSectionId("CR")))
        }
    }

    // Observe API responses
    val response = viewModel.collectionsResponse.collectAsStateWithLifecycle()
    val responseBookmarks = viewModel.bookmarkPaginationResponse.collectAsStateWithLifecycle()
    // The nullable cast lets a not-yet-loaded response pass as null, so the effect below does
    // nothing.
    val res = response.value as CollectionsModel?
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(res) {
        // Keyed on the response object, so each new response is handled once. A status other than
        // "1000" only shows its message and leaves the list and page untouched.
        if (res != null) {
            when (res.statusCode) {
                "1000" -> {
                    // A page-0 response replaces the list, so a refresh drops old rows instead of
                    // appending them again.
                    if (page.intValue == 0) dataList.clear()
                    val data = (res.data as CollectionsDataResp?)?.novelList
                    // An empty or null page marks the collections tab finished, which stops the
                    // scroll trigger in CollectionList from raising the page.
                    if (data.isNullOrEmpty()) endOfPage[0]?.value = true else dataList.addAll(data)
                }
                else -> {
                    ToastUtils.showToast(res.message)
                }
            }
        }
    }

    val resBookmarks = responseBookmarks.value as SectionModel?
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(resBookmarks) {
        if (resBookmarks != null) {
            when (resBookmarks.statusCode) {
                "1000" -> {
                    // Same replace-or-append rule as for collections, applied to the bookmark page
                    // and list.
                    if (bookmarkPage.intValue == 0) sectionDataList.clear()
                    val data = (resBookmarks.data as SectionDataResp?)?.novelList
                    if (data.isNullOrEmpty()) endOfPage[1]?.value = true else sectionDataList.addAll(data)
                }
                else -> {
                    ToastUtils.showToast(resBookmarks.message)
                }
            }
        }
    }

    // Tabs
    val pagerState = rememberPagerState(initialPage = 0,
        initialPageOffsetFraction = 0f,) { 2 }

    val tabs = listOf(stringResource(R.string.collection), stringResource(R.string.bookmark))

    // The order must match tabs: pager page 0 is collections and page 1 is bookmarks.
    val tabContent: List<@Composable () -> Unit> = listOf(
        { CollectionList(context, viewModel) },
        { BookmarkList(context, viewModel) })

    // Only the scaffold's top inset is passed on; the bottom padding is a fixed 72dp.
    CommonShareTabLayout(
        pagerState = pagerState,
        tabs = tabs,
        mViewModel = viewModel,
        views = tabContent,
        paddingValues = PaddingValues(top = paddingValues.calculateTopPadding(), bottom = 72.dp),
        containerColor = colorResource(R.color.grey_f0f0f3)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollectionList(context: Context?, viewModel: NovelListViewModel) {
    val lazyListState = rememberLazyListState()

    LaunchedEffect(lazyListState) {
        snapshotFlow {
            lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
        }.collect {
            // Loads the next page once the first visible row's index reaches the list's last
            // index. Example: with 10 rows (lastIndex 9), this fires when row 9 is the topmost
            // visible row. The flow emits only when that index changes, so each arrival raises the
            // page once.
            if ((lazyListState.layoutInfo.visibleItemsInfo.firstOrNull() != null) && it != null && dataList.isNotEmpty() && it >= dataList.lastIndex) {
                if (endOfPage[0]?.value == false) {
                    page.intValue++
                }
            }
        }
    }

    val state = rememberPullToRefreshState()
    // LaunchedEffect(true) starts once each time refreshing begins, because the if removes it from
    // composition when refreshing ends.
    if (state.isRefreshing) {
        LaunchedEffect(true) {
            // On page 0 already, the page-keyed request would not run again, so it is sent here.
            if (page.intValue == 0) viewModel.getCollections(CollectionsRequest(0, UserPrefs.userId))
            // Resetting the page and the flag lets paging start over; the page-0 response then
            // replaces dataList.
            page.intValue = 0
            endOfPage[0]?.value = false
            // The indicator ends after a fixed 500 ms, whether or not the response has arrived.
            delay(500)
            state.endRefresh()
        }
    }

    if (context != null) {
        NovelListView(
            PaddingValues(top = 0.dp),
            list = dataList,
            viewType = 1,
            state = lazyListState,
            context = context,
            pullToRefreshState = state
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookmarkList(context: Context?, viewModel: NovelListViewModel) {
    // Checked on every recomposition; while the list is empty, it is filled from the home "CR"
    // section as a first page without sending a request.
    if (sectionDataList.isEmpty()) sectionDataList.addAll(HomeData.getSectionInfo("CR") ?: arrayListOf())
    val state = rememberPullToRefreshState()
    if (state.isRefreshing) {
        LaunchedEffect(true) {
            bookmarkPage.intValue = 0
            endOfPage[1]?.value = false
            // Requested directly because the page-keyed effect in LibraryLoginContent skips page
            // 0.
            viewModel.getBookmarksFromHome(SectionRequest(bookmarkPage.intValue, HomeData.getSectionId("CR")))
            delay(500)
            state.endRefresh()
        }
    }

    val responseBookmarks = viewModel.bookmarkResponse.collectAsStateWithLifecycle()
    // This stream is separate from bookmarkPaginationResponse: it answers retrieveBookmark calls
    // made from a list row, and a success hands its data and the context to readNow.
    val res = responseBookmarks.value as BookmarksModel?
    LaunchedEffect(res) {
        if (res != null) {
            when (res.statusCode) {
                "1000" -> {
                    val data = res.data as BookmarksDataResp?
                    readNow(data, context)
                }
                else -> {
                    ToastUtils.showToast(res.message)
                }
            }
        }
    }

    val lazyListState = rememberLazyListState()

    LaunchedEffect(lazyListState) {
        snapshotFlow {
            lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
        }.collect {
            // Same first-visible-index trigger as CollectionList, checked against sectionDataList
            // and endOfPage[1].
            if ((lazyListState.layoutInfo.visibleItemsInfo.firstOrNull() != null) && it != null && sectionDataList.isNotEmpty() && it >= sectionDataList.lastIndex) {
                if (endOfPage[1]?.value == false) {
                    bookmarkPage.intValue++
                }
            }
        }
    }

    // Without a context the list is not drawn, but the effects above still run.
    if (context != null) {
        NovelListView(
            PaddingValues(top = 0.dp),
            list = sectionDataList,
            state = lazyListState,
            context = context,
            currentTabPosition = 2,
            callRetrieveBookmark1 = { viewModel.retrieveBookmark(BookmarksRequest(it)) },
            pullToRefreshState = state
        )
    }
}

/**
 * Puts both tabs back to page 0 with cleared end flags and no rows. BookmarkList refills its list
 * from HomeData on its next composition.
 */
fun initValue() {
    page.intValue = 0
    bookmarkPage.intValue = 0
    endOfPage[0]?.value = false
    endOfPage[1]?.value = false
    dataList.clear()
    sectionDataList.clear()
}
