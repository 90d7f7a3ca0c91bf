/*
 * Builds the home "All" tab: a pull-to-refresh LazyColumn with a banner header, one row per home
 * section, and a strip of shortcut tiles at the end. Home data from HomeViewModel2 is copied into
 * top-level state: homeData, plus dataList, a map from section encoded id to an observable novel
 * list that every row reads and that paged responses add to. Section, GridSection and
 * SubSectionList ask the view model for further pages as their rows scroll. Each paging response
 * is shared, so it is routed to the row that asked last through currentSectionId or
 * currentSubSectionId. A bookmark response handled while refreshEffect is set opens the reader
 * through readNow, straight away for subscribed users and after an interstitial ad for others.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import com.callazo.novel.ui.common.CollectionListView
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.GridCompactView
import com.callazo.novel.ui.common.GridDetailView
import com.callazo.novel.ui.common.InfiniteHorizontalImageSlider
import com.callazo.novel.ui.common.ProfileRow
import androidx.compose.foundation.layout.padding
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.callazo.novel.R
import com.callazo.novel.data.model.BannerListInfo
import com.callazo.novel.data.model.BookmarksDataResp
import com.callazo.novel.data.model.CosmeticInfo
import com.callazo.novel.data.model.HomeData
import com.callazo.novel.data.model.HomeDataResp
import com.callazo.novel.data.model.SectionAuthorInfo
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.SectionListInfo
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.model.SubSectionInfo
import com.callazo.novel.ui.activity.NovelReadingActivity
import com.callazo.novel.ui.composeActivity.ExclusiveComposeActivity
import com.callazo.novel.ui.composeActivity.HotDealsComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.RankingComposeActivity
import com.callazo.novel.ui.composeActivity.SearchComposeActivity
import com.callazo.novel.ui.composeActivity.SectionedComposeActivity
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.isScrollingUp
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.prefs.UserPrefs
import kotlinx.coroutines.delay
import okhttp3.internal.toImmutableList

/**
 * Top-level observable copy of the home response, seeded from HomeData.homeData; AllScreen and
 * mapHomeDBToHome replace it, and any composable that reads .value recomposes when it changes.
 */
var homeData = mutableStateOf(HomeData.homeData)

/**
 * Root of the tab. It collects homeDataResponse and hosts the LazyColumn and the pull-to-refresh
 * indicator in a Box. The indicator's nested-scroll connection is attached to that Box, so pulling
 * down past the top of the list starts a refresh.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AllScreen(
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2,
    paddingValues: PaddingValues,
    isScrollingCallBack: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val homeDataResponse by composeViewModel.homeDataResponse.collectAsStateWithLifecycle()

    LaunchedEffect(homeDataResponse) {
        // A null response, meaning nothing has been fetched yet, is skipped; a status other than
        // "1000" only shows its message as a toast and leaves the data unchanged.
        homeDataResponse?.let {
            if (it.statusCode == "1000") {
                homeData.value = it.data

                HomeData.initializeHomeData(it)

                // dataList is cleared before it is refilled, so novels added by earlier paging are
                // dropped and every section restarts from the novels in this response. For
                // example, a row that had grown to 30 novels over two pages goes back to the 10 in
                // the new response.
                dataList.clear()
                homeData.value?.sectionList?.forEach { section ->
                    section?.let {
                        // A section with a null encodedId is stored under "", and sections that
                        // share an id overwrite each other, with the later one kept. A null
                        // novelList becomes an empty observable list.
                        dataList[it.encodedId ?: ""] =
                            (it.novelList?.toMutableStateList() ?: SnapshotStateList())
                    }
                }
            } else {
                ToastUtils.showToast(it.message)
            }
        }
    }

    val scrollState = rememberLazyListState()
    // Called during composition, so the caller receives the current scroll direction each time
    // AllScreen recomposes.
    isScrollingCallBack(scrollState.isScrollingUp())

    // Pulling down reloads the home data
    val state = rememberPullToRefreshState()
    // The effect stays in composition only while a refresh runs. Ending the refresh removes it, so
    // the next pull brings it back and launches a new coroutine even though the key never changes.
    if (state.isRefreshing) {
        LaunchedEffect(true) {
            // Waits for the fetch to finish; the new data itself arrives through homeDataResponse
            // and the effect above, not from this call.
            composeViewModel?.fetchHomeDataSuspend()
            // Keeps the indicator visible for another half second before endRefresh hides it.
            delay(500)
            state.endRefresh()
        }
    }

    // Read through homeData.value so that the banner follows every republished response.
    val bannerList = homeData.value?.bannerList

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.grey_f0f0f3))
            .nestedScroll(state.nestedScrollConnection)
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = scrollState
        ) {
            item {
                // First list item: banner slider, shortcut tiles and a divider.
                AllScreenBanner(bannerData = bannerList, activity, composeViewModel)
            }
            // A null section list renders no section rows.
            val sectionList = homeData.value?.sectionList ?: arrayListOf()
            // Keys are the sections' hashCode values, which LazyColumn needs to be distinct within
            // the list. SectionListItemContent returns a lambda, which is called here with this
            // item scope and the row's index, so it picks the section out of sectionList itself.
            itemsIndexed(
                sectionList,
                key = { _, it -> it.hashCode() }
            ) { index, _ ->
                SectionListItemContent(sectionList, activity, composeViewModel)(this, index)
            }
            item {
                // After all sections, the shortcut tiles appear a second time as the last item.
                FeaturedSelections(activity)
            }
        }

        // Declared after the list, so it is drawn over the list at the top centre.
        PullToRefreshContainer(
            state = state,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }

}

/**
 * Titled horizontal row of author profiles for one section, with no "view all" text; a null
 * authorList gives an empty row.
 */
@Composable
fun AuthorSection(section: SectionListInfo, activity: MainComposeActivity) {
    Spacer(modifier = Modifier.height(12.dp))
    Column {
        ItemListTitleWithDescription(
            title = section.name ?: "",
            description = section.description ?: "",
            needViewAllText = false
        )
        val listState = rememberLazyListState()
        Spacer(modifier = Modifier.height(12.dp))

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            val authorList = section.authorList ?: arrayListOf()
            items(authorList) { author ->
                AuthorItem(author = author, activity)
            }
        }

        Spacer(modifier = Modifier.width(12.dp))
    }

}

/**
 * Strip of four tiles with equal weight (ranking, premium, exclusive, genre), each starting its
 * own activity when tapped. With a null context the taps do nothing. The ranking, exclusive and
 * genre tiles send a "btn_click" select event first; the premium tile sends none.
 */
@Composable
fun FeaturedSelections(context: Context?) {
    Row {
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Ranking List")
                    context?.startActivity(
                        Intent(context, RankingComposeActivity::class.java)
                    )
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_new_rank),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
            CommonText(
                stringResource(R.string.ranking),
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp)
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    context?.startActivity(
                        Intent(context, SubscriptionComposeActivity::class.java)
                    )
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_new_premium),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
            CommonText(
                stringResource(R.string.premium),
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp)
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Exclusive")
                    context?.startActivity(
                        Intent(context, ExclusiveComposeActivity::class.java)
                    )
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_exclusive),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
            CommonText(
                stringResource(R.string.exclusive),
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp)
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Search")
                    context?.startActivity(
                        Intent(context, SearchComposeActivity::class.java)
                    )
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_new_genre),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
            CommonText(
                stringResource(R.string.genre),
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp)
            )
        }
    }
}

/**
 * Grid-style section row. It shows only the first itemCount novels of the section's dataList
 * entry: two for type "CG", three otherwise. It pages more novels in from the view model as the
 * row scrolls. Its view-all link opens SectionedComposeActivity with a copy of the current list
 * and page.
 */
@Composable
fun GridSection(
    section: SectionListInfo,
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2,
    type: String?
) {
    // Page 0 is the list delivered with the home data, so the effect below requests only pages
    // after it. Saved with the row's pages, which outlive it when it scrolls off screen, and with
    // the last page asked for, so that coming back asks for none again.
    var page by rememberSaveable { mutableIntStateOf(0) }
    var requestedPage by rememberSaveable { mutableIntStateOf(0) }

    // bookmarkResponse is shared by every Section and GridSection on screen, so each of them runs
    // the effect below for the same response.
    val bookmarkResponse by composeViewModel.bookmarkResponse.collectAsStateWithLifecycle()

    LaunchedEffect(bookmarkResponse) {
        // refreshEffect gates the handling, and nothing happens while it is false. The first
        // effect to run clears it before opening anything, so rows whose effects run after it
        // return here and the reader opens once per response.
        if (!refreshEffect.value) return@LaunchedEffect

        bookmarkResponse?.let { response ->
            if (response.statusCode == "1000") {
                refreshEffect.value = false

                // Subscribed users go straight to the reader. Other users get an interstitial
                // first, which opens the reader when it is closed or fails.
                if (UserPrefs.isSubscribed) {
                    readNow(response.data, activity)
                } else {
                    showAdvInterstitial(response.data, activity)
                }
            }
        }
    }

    // Runs on first composition and on every page change. Example: with page 0 and requestedPage 0
    // nothing is asked. A scroll that sets page to 1 asks for page 1 and records it. When the row
    // comes back on screen with both values restored at 1, nothing is asked again.
    LaunchedEffect(key1 = page) {
        if (page > requestedPage) {
            requestedPage = page
            composeViewModel.sectionPagination(
                SectionRequest(
                    page,
                    section.encodedId ?: ""
                )
            )
            // Set after the request is sent, marking this section as the one the next paging
            // response belongs to.
            currentSectionId = section.encodedId ?: ""
        }
    }

    // The paging response is a single flow on the view model, shared by every section row.
    val sectionPaginationResponse = composeViewModel.sectionPaginationResponse.collectAsStateWithLifecycle()

    LaunchedEffect(key1 = sectionPaginationResponse.value) {
        val response = sectionPaginationResponse.value

        // A status other than "1000" shows the response's message as a toast and leaves the list
        // unchanged.
        if (response?.statusCode == "1000") {
            // Sections whose id differs from currentSectionId ignore the shared response, and the
            // section that applies it clears the id, so that coming back on screen does not apply
            // it again. On page 0 a non-empty result replaces the list; any other is appended.
            if (section.encodedId == currentSectionId) {
                currentSectionId = ""
                if (page == 0 && response?.data?.novelList?.isNotEmpty() == true) {
                    dataList[section.encodedId]?.clear()
                }
                // The new novels are copied into a fresh observable list and added to the end of
                // the section's existing list. If dataList has no entry for the id, the safe call
                // does nothing.
                dataList[section.encodedId]?.addAll(
                    response?.data?.novelList?.toMutableStateList() ?: arrayListOf()
                )
            }
        } else {
            ToastUtils.showToast(response?.message)
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    Column {
        ItemListTitleWithDescription(
            title = section.name ?: "",
            description = section.description ?: "",
            needViewAllText = section.type != "CR",
            viewAll = {
                AnalyticsEvents.sendSelectEvent("btn_click", "Chart")
                val list = ArrayList(dataList[section.encodedId] ?: arrayListOf())
                activity?.startActivity(
                    android.content.Intent(activity, SectionedComposeActivity::class.java)
                        .putExtras(
                            bundleOf(
                                "section_id" to section.encodedId,
                                "section_title" to section.name,
                                "section_data" to list,
                                "section_page" to page
                            )
                        )
                )
            }
        )

        val listState: LazyListState = rememberLazyListState()
        // Keyed on listState, which rememberLazyListState keeps across recompositions, so one
        // collector runs for as long as the row stays in composition.
        LaunchedEffect(listState) {
            // snapshotFlow emits only when firstVisibleItemIndex changes, so each new index past
            // the threshold adds one page until the added novels raise the threshold. Example:
            // with 10 novels loaded the threshold is 7, so index 7 sets page to 1 and index 8
            // would set it to 2. The check index > 0 keeps an empty or short list, whose threshold
            // is zero or below, from paging at the first position.
            snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
                // Ask for the next page once the row is scrolled close to its end
                if (index > 0 && index >= (dataList[section.encodedId]?.size ?: 0) - 3) {
                    // Only changes page; the page effect above sends the request.
                    page += 1
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            val itemCount =
                if (type == "CG")
                    2
                else
                    3
            // Only the first itemCount novels are shown, while paging keeps adding to the full
            // list that the view-all link passes on.
            val list = dataList[section.encodedId]?.take(itemCount) ?: arrayListOf()
            items(list) { item ->
                GridItem(item, itemCount, type, activity)
            }
        }
    }

}

/**
 * List-style section row that shows every novel in the section's dataList entry. Deal rows
 * (isDeal) do no paging and show only what the home data delivered; other rows page the same way
 * as GridSection. View all opens HotDealsComposeActivity for type "DL" and
 * SectionedComposeActivity for every other type except "CR", for which it does nothing.
 */
@Composable
fun Section(
    section: SectionListInfo,
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2,
    isDeal: Boolean
) {
    // Saved as in GridSection
    var page by rememberSaveable { mutableIntStateOf(0) }
    var requestedPage by rememberSaveable { mutableIntStateOf(0) }

    val bookmarkResponse by composeViewModel.bookmarkResponse.collectAsStateWithLifecycle()

    LaunchedEffect(bookmarkResponse) {
        if (!refreshEffect.value) return@LaunchedEffect

        bookmarkResponse?.let { response ->
            if (response.statusCode == "1000") {
                refreshEffect.value = false

                if (UserPrefs.isSubscribed) {
                    readNow(response.data, activity)
                } else {
                    showAdvInterstitial(response.data, activity)
                }
            }
        }
    }

    // This if is part of composition, so if isDeal changes, the paging effects leave or enter
    // composition with it.
    if (!isDeal) {
        LaunchedEffect(key1 = page) {
            if (page > requestedPage) {
                requestedPage = page
                composeViewModel.sectionPagination(
                    SectionRequest(
                        page,
                        section.encodedId ?: ""
                    )
                )
                currentSectionId = section.encodedId ?: ""
            }
        }

        val sectionPaginationResponse =
            composeViewModel.sectionPaginationResponse.collectAsStateWithLifecycle()

        LaunchedEffect(key1 = sectionPaginationResponse.value) {
            val response = sectionPaginationResponse.value

            if (response?.statusCode == "1000") {
                // Only the section that issued the latest request applies the shared response,
                // once. Every other section leaves its list unchanged.
                if (section.encodedId == currentSectionId) {
                    currentSectionId = ""
                    if (page == 0 && response?.data?.novelList?.isNotEmpty() == true) {
                        dataList[section.encodedId]?.clear()
                    }
                    dataList[section.encodedId]?.addAll(
                        response?.data?.novelList?.toMutableStateList() ?: arrayListOf()
                    )
                }
            } else {
                ToastUtils.showToast(response?.message)
            }
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    Column {
        ItemListTitleWithDescription(
            title = section.name ?: "",
            description = section.description ?: "",
            needViewAllText = section.type != "CR",
            isDeal = isDeal,
            viewAll = {
                if (section.type == "DL") {
                    // ArrayList makes a copy for the extras, so novels added to dataList later do
                    // not reach the screen that opens.
                    val list = ArrayList(dataList[section.encodedId] ?: arrayListOf())
                    activity?.startActivity(
                        android.content.Intent(activity, HotDealsComposeActivity::class.java)
                            .putExtras(
                                bundleOf(
                                    "section_id" to section.encodedId,
                                    "section_title" to section.name,
                                    "section_data" to list,
                                    "section_page" to page
                                )
                            )
                    )
                } else {
                    if (section.type != "CR") {
                        AnalyticsEvents.sendSelectEvent("btn_click", "Chart")
                        val list =
                            ArrayList(dataList[section.encodedId] ?: arrayListOf())
                        activity?.startActivity(
                            android.content.Intent(activity, SectionedComposeActivity::class.java)
                                .putExtras(
                                    bundleOf(
                                        "section_id" to section.encodedId,
                                        "section_title" to section.name,
                                        "section_data" to list,
                                        "section_page" to page
                                    )
                                )
                        )
                    }
                }
            }
        )

        val listState: LazyListState = rememberLazyListState()
        // Same paging trigger and threshold as in GridSection, except that here the whole list is
        // visible, so the user can actually scroll to the threshold.
        LaunchedEffect(listState) {
            snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
                // Ask for the next page once the row is scrolled close to its end
                if (index > 0 && index >= (dataList[section.encodedId]?.size ?: 0) - 3) {
                    page += 1
                }
            }
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            state = listState
        ) {
            // The whole list is shown. Because it is a SnapshotStateList, pages added to it appear
            // without any other state change.
            val list = dataList[section.encodedId] ?: arrayListOf()
            items(
                list,
                key = { it.hashCode() }
            ) { item ->
                SectionItem(item, section, activity, isDeal, composeViewModel)
            }
        }
    }
}

/**
 * Section split into genre tabs: a row of tab labels, then the novels of the selected tab, which
 * SubSectionList loads. page and selectedGenre live here and are passed down. Picking a tab stores
 * its index and resets page to 0, which makes SubSectionList request that genre's first page.
 */
@Composable
fun SubSection(
    section: SectionListInfo,
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2
) {
    // Plain remember, unlike the saveable pages of Section and GridSection, so the page restarts
    // at 0 whenever this row re-enters composition.
    var page by remember { mutableIntStateOf(0) }
    // Each SubSection keeps its own genre, as their genre lists differ
    val selectedGenre = remember { mutableIntStateOf(0) }
    val listState: LazyListState = rememberLazyListState()
    // The threshold counts the dataList entry stored under this section's own encodedId, while the
    // watched listState belongs to the novel row inside SubSectionList.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            // Ask for the next page once the row is scrolled close to its end
            if (index > 0 && index >= (dataList[section.encodedId]?.size ?: 0) - 3) {
                page += 1
            }
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    Column {
        // View all passes the list of the selected genre, or an empty list when the index has no
        // sub-section, along with the section's own id, title and page.
        ItemListTitleWithDescription(
            title = section.name ?: "",
            description = section.description ?: "",
            needViewAllText = section.type != "CR",
            viewAll = {
                AnalyticsEvents.sendSelectEvent("btn_click", "Chart")
                val list =
                    ArrayList(
                        dataList[section.subSectionList?.getOrNull(selectedGenre.intValue)?.encodedId]
                            ?: arrayListOf()
                    )
                activity?.startActivity(
                    android.content.Intent(activity, SectionedComposeActivity::class.java)
                        .putExtras(
                            bundleOf(
                                "section_id" to section.encodedId,
                                "section_title" to section.name,
                                "section_data" to list,
                                "section_page" to page
                            )
                        )
                )
            }
        )
        // The genre row scrolls on its own; the novels row below gets the watched listState
        val genreListState = rememberLazyListState()
        // Keyed on genreListState so the tab row keeps its own scroll position, apart from the
        // novel row.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            state = genreListState
        ) {
            val subSectionList = section.subSectionList ?: arrayListOf()
            itemsIndexed(
                subSectionList,
                key = { _, it -> it.hashCode() }
            ) { index, subSection ->
                SubSectionItem(subSection, index, selectedGenre) { page = 0 }
            }
        }

        // Passes the page value, so SubSectionList recomposes on each page change. It also passes
        // the selectedGenre holder itself, which the tabs write to.
        SubSectionList(composeViewModel, activity, section.subSectionList, listState, page, selectedGenre)
    }
}

/**
 * Novel row for the selected genre of a SubSection. It requests a page whenever the genre or the
 * page changes, and applies the shared response only if it belongs to the genre that asked last.
 * When the genre list is null or empty it renders nothing and asks for nothing.
 */
@Composable
fun SubSectionList(
    composeViewModel: HomeViewModel2,
    activity: MainComposeActivity,
    subSectionList: List<SubSectionInfo>?,
    listState: LazyListState,
    page: Int,
    selectedGenre: MutableIntState
) {
    if (subSectionList?.isNotEmpty() == true) {
        // Precondition: selectedGenre must be a valid index into this list, otherwise get throws.
        // It is the selection of the SubSection that owns this list.
        val section = subSectionList?.get(selectedGenre.intValue)

        // There is no requestedPage guard here, so entering composition always asks for the
        // current page of the selected genre. Example: picking tab 2 at page 0 sends
        // SectionRequest(0, id of tab 2).
        LaunchedEffect(key1 = selectedGenre.value, page) {
            composeViewModel.subSectionPagination(
                SectionRequest(
                    page,
                    section?.encodedId ?: ""
                )
            )
            // Marks this genre as the one the next sub-section response belongs to.
            currentSubSectionId = section?.encodedId ?: ""
        }

        val subSectionPaginationResponse =
            composeViewModel.subSectionPaginationResponse.collectAsStateWithLifecycle()

        // Relaunched for every new response value; the page read inside is the value captured at
        // that recomposition.
        LaunchedEffect(key1 = subSectionPaginationResponse.value) {
            val response = subSectionPaginationResponse.value

            if (response?.statusCode == "1000") {
                // Only the genre that asked last applies the shared response. Page 0 replaces the
                // genre's list with a fresh SnapshotStateList. Later pages are appended to it.
                if (section?.encodedId != currentSubSectionId) return@LaunchedEffect
                // When page 0 returns novels, the entry is replaced by a new list. This also
                // creates the entry on the first load, since AllScreen fills dataList from
                // sections and not from their sub-sections.
                if (page == 0 && response?.data?.novelList?.isNotEmpty() == true) {
                    dataList[section?.encodedId]?.clear()
                    dataList[section?.encodedId ?: ""] =
                        response?.data?.novelList?.toMutableStateList() ?: SnapshotStateList()
                } else {
                    // Later pages, and a page 0 that returns no novels, are added to the end of
                    // the list. If the genre has no entry yet, the safe call does nothing and the
                    // row stays empty.
                    dataList[section?.encodedId]?.addAll(
                        response?.data?.novelList?.toImmutableList() ?: arrayListOf()
                    )
                }
            } else {
                ToastUtils.showToast(response?.message)
            }
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            state = listState
        ) {
            // Shows the whole list of the selected genre, or nothing when that genre has no entry.
            val list = dataList[section?.encodedId] ?: arrayListOf()
            items(
                list,
                key = { it.hashCode() }
            ) { item ->

                SubSectionContent(item, activity)
            }
        }
    }
}

/**
 * Encoded id of the section that last requested a page. Section and GridSection use it to route
 * the shared pagination response, and clear it to "" once applied. A null id is stored as "".
 */
private var currentSectionId = ""

/** Encoded id of the sub-section that last requested a page; SubSectionList routes its shared response by it. */
private var currentSubSectionId = ""

/**
 * Publishes a HomeDataResp built from its local banner and section lists into homeData, writes the
 * sections as JSON to the verbose log, then rebuilds dataList from those sections the same way
 * AllScreen does.
 */
private fun mapHomeDBToHome(databaseData: List<Any>?) {
    val homeList = arrayListOf<BannerListInfo>()
    val sectionList = arrayListOf<SectionListInfo>()
    val novelList = arrayListOf<SectionInfo>()
    val subSectionList = arrayListOf<SubSectionInfo>()
    val authorList = arrayListOf<SectionAuthorInfo>()
    val cosmetic = arrayListOf<CosmeticInfo>()

    if (cosmetic.isEmpty()) {
        authorList.firstOrNull()?.cosmetic = cosmetic
        cosmetic.clear()
    }

    if (novelList.isEmpty()) {
        sectionList.firstOrNull()?.novelList = novelList
        novelList.clear()
    }

    if (authorList.isEmpty()) {
        sectionList.firstOrNull()?.authorList = authorList
        authorList.clear()
    }

    if (subSectionList.isEmpty()) {
        sectionList.firstOrNull()?.subSectionList = subSectionList
        subSectionList.clear()
    }

    homeData.value = HomeDataResp(homeList, sectionList)

    // Cleared before the refill, so any earlier lists, including pages added by scrolling, are
    // dropped.
    dataList.clear()
    val sb = Gson().toJson(sectionList)
    // The JSON is logged in pieces of at most 4000 characters each.
    if (sb.length > 4000) {
        Log.v("Testing123", "sb.length = ${sb.length}")
        val chunkCount = sb.length / 4000     // 4000 represents the maximum length
        // Worked example: for a 9500-character string chunkCount is 2. Chunks 0 and 1 log 4000
        // characters each, and chunk 2, whose end of 12000 lies past the length, logs the last
        // 1500 characters starting at 8000.
        for (i in 0..chunkCount) {
            if (((4000 * (i + 1))) >= sb.length) {
                Log.v("Testing123", sb.substring(4000 * i))
            } else {
                Log.v("Testing123", sb.substring(4000 * i, 4000 * (i + 1)))
            }
        }
    } else {
        Log.v("Testing123", sb)
    }
    sectionList.forEach { section ->
        section?.let {
            // Same keying as in AllScreen: a null id becomes "" and a null novelList becomes an
            // empty list.
            dataList[it.encodedId ?: ""] = (it.novelList?.toMutableStateList() ?: SnapshotStateList())
        }
    }
}

/**
 * Novel read by readNow for its cover and title. It must be set before a bookmark response is
 * handled; otherwise both extras are null.
 */
var currentNovelData: SectionInfo? = null
/**
 * Opens NovelReadingActivity at the bookmark in resp, with title and chapter ids from the bookmark
 * and the cover and title from currentNovelData.
 */
fun readNow(resp: BookmarksDataResp?, context: Context?) {
    // Bookmarks arrive as strings, and a null or non-numeric one becomes 0. For example, "12"
    // gives 12 and "abc" gives 0.
    val bookMarkNumber = resp?.bookmark?.verticalBookmark?.toIntOrNull() ?: 0
    val bookmarkPageNumber = resp?.bookmark?.horizontalBookmark?.toIntOrNull() ?: 0
    AnalyticsEvents.sendSelectEvent("btn_click", "Read Now")
    // With a null context nothing opens, although the analytics event above has already been sent.
    context?.startActivity(
        Intent(context, NovelReadingActivity::class.java).putExtras(
            bundleOf(
                "cover_image" to currentNovelData?.coverPage,
                "title" to currentNovelData?.title,
                "title_id" to resp?.bookmark?.encodedTitleId,
                "chapter_id" to resp?.bookmark?.encodedChapterId,
                "novel_entry_point" to -2,
                "vertical_bookmark" to bookMarkNumber,
                "page_no" to bookmarkPageNumber
            )
        )
    )
}

/**
 * Loads one interstitial and shows it as soon as it arrives. The reader opens through readNow
 * after the ad is dismissed or fails to show, or straight away if loading fails. With a null
 * activity nothing is loaded and the reader does not open.
 */
private fun showAdvInterstitial(bookmarkData: BookmarksDataResp?, activity: MainComposeActivity?) {
    var mInterstitialAd: InterstitialAd? = null
    val admobInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712"

    val adRequest = AdRequest.Builder().build()

    activity?.run {
        val tag = MainComposeActivity::class.java.simpleName
        Log.d(tag, "showAdvInterstitial")
        // Loading is asynchronous, so this function returns at once and the callbacks below run
        // later on the ad library's schedule.
        InterstitialAd.load(
            activity,
            admobInterstitialAdUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // Loading is asynchronous, so the ad is shown from here, once it has loaded
                    mInterstitialAd?.apply {
                        show(this@run)
                        AnalyticsEvents.sendAdEvent("interstitial", "ad_mob", tag)

                        fullScreenContentCallback = object : FullScreenContentCallback() {
                            // The reader opens only once the user leaves the ad, so the ad and the
                            // reader never compete for the screen.
                            override fun onAdDismissedFullScreenContent() {
                                Log.d(tag, "The ad was dismissed.")
                                readNow(bookmarkData, activity)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d(tag, "The ad failed to show.${adError.message}")
                                readNow(bookmarkData, activity)
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Drops the local reference once the ad is on screen. The callback
                                // object still holds bookmarkData and activity for when the ad
                                // closes.
                                mInterstitialAd = null
                                Log.d(tag, "The ad was shown.")
                            }
                        }
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Logs the load error's message before falling back to the reader.
                    Log.i(tag, loadAdError.message)
                    mInterstitialAd = null
                    // Without an ad the reader opens straight away
                    readNow(bookmarkData, activity)
                    Log.d(tag, "The interstitial wasn't loaded.")
                }
            })

    }
}

/**
 * Global flag read by Section and GridSection. While it is false they ignore bookmark responses,
 * and the first row that handles one sets it back to false.
 */
var refreshEffect = mutableStateOf(false)

/**
 * Index of the selected genre for GenreSelectOnClick and SubSectionItemContent; each SubSection keeps
 * its own and hands it to its SubSectionList.
 */
val selectedGenre = mutableIntStateOf(0)
/**
 * Novel lists keyed by section or sub-section encoded id, with "" for a null id. As a state map
 * holding state lists, both replacing an entry and adding to a list recompose the rows that read
 * it. AllScreen and mapHomeDBToHome fill it, paging adds to it, and GridItem reads it to number
 * items.
 */
private val dataList = mutableStateMapOf<String, SnapshotStateList<SectionInfo?>>()

/** The list header: banner slider, featured selections, then a divider (AllScreenBannerItem's body). */
@Composable
private fun AllScreenBanner(bannerData: List<BannerListInfo>?, activity: MainComposeActivity, composeViewModel: HomeViewModel2) {
    InfiniteHorizontalImageSlider(bannerData, activity, false, homeData, composeViewModel)
    Spacer(Modifier.height(12.dp))
    FeaturedSelections(activity)
    Spacer(Modifier.height(12.dp))
    CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
}

/** One author of an author section (AuthorSectionItemContent's body). */
@Composable
private fun AuthorItem(author: SectionAuthorInfo, activity: MainComposeActivity) {
    // 24dp on each side of the profile, so neighbouring profiles sit 48dp apart.
    Spacer(Modifier.width(24.dp))
    ProfileRow(author.profileImg, author.authorName, activity, author.encodedId)
    Spacer(Modifier.width(24.dp))
}

/** One novel of a grid section: compact for "CG", detailed otherwise, numbered from 1. */
@Composable
private fun GridItem(item: SectionInfo?, itemCount: Int, type: String?, activity: MainComposeActivity) {
    // A null novel takes no space in the row.
    if (item == null) return
    // The item's number is its position in the first dataList entry that contains it, modulo
    // itemCount, plus 1; position 0 is used when no list contains it. Example: with itemCount 3,
    // positions 0, 1 and 2 give 1, 2 and 3, and position 4 would give 2.
    val index = (dataList.values.firstOrNull { it.contains(item) }?.indexOf(item) ?: 0) % itemCount + 1
    // "CG" rows use the compact card; every other type uses the detailed card with the
    // description.
    if (type == "CG") {
        GridCompactView(item.coverPage, item.title, item.authorName, activity, item.encodedId, GridNovelClick(activity, item), index, false)
    } else {
        GridDetailView(item.coverPage, item.title, item.authorName, activity, item.encodedId, GridDetailClick(activity, item), item.description, index, false)
    }
}

/** One novel of a list section (SectionItemsContent's body): "CR" rows open the bookmark. */
@Composable
private fun SectionItem(item: SectionInfo?, section: SectionListInfo, activity: MainComposeActivity, isDeal: Boolean, composeViewModel: HomeViewModel2) {
    // A null novel renders nothing.
    if (item == null) return
    // Tapping goes through BookmarkOrOpenClick with the section, so the section's type decides
    // what happens. isDeal is passed down from the parent Section.
    CollectionListView(
        item.coverPage,
        item.title,
        item.authorName,
        activity,
        item.encodedId,
        clickAction = BookmarkOrOpenClick(section, item, composeViewModel, activity),
        isDeal = isDeal,
        dealDiscount = item.discountedCost,
        discountPercentage = item.discountPercent,
        totalChapters = item.chaptersCount
    )
}

/** One genre tab of a sub-section (SubSectionItemContent's body); picking one starts its paging over. */
@Composable
private fun SubSectionItem(subSection: SubSectionInfo, index: Int, selectedGenre: MutableIntState, resetPage: () -> Unit) {
    // Modifier order matters here: the first paddings sit outside the border as spacing, while the
    // last padding lies inside the border and inside the clickable area. The border is
    // default_color for the selected tab and grey_99 for the others.
    Text(
        text = subSection.name ?: "",
        modifier = Modifier
            .padding(end = 16.dp)
            .padding(vertical = 16.dp)
            .border(1.dp, colorResource(if (selectedGenre.intValue == index) R.color.default_color else R.color.grey_99), RoundedCornerShape(16.dp))
            .clickable {
                // Writing the shared holder recomposes every tab and the SubSectionList, which
                // then requests the new genre.
                selectedGenre.intValue = index
                // Resets SubSection's page to 0 so the new genre starts from its first page. If
                // page was already 0, the genre change alone relaunches the request.
                resetPage()
            }
            .padding(horizontal = 32.dp, vertical = 4.dp),
        color = colorResource(R.color.black_3a3a3c),
        fontSize = 12.sp
    )
}

/** One novel of the chosen genre (CollectionItemContent's body). */
@Composable
private fun SubSectionContent(item: SectionInfo?, activity: MainComposeActivity) {
    // A null novel renders nothing.
    if (item == null) return
    // Opens the novel through GridNovelClick, unlike SectionItem, which uses the bookmark path. No
    // isDeal is passed here.
    CollectionListView(
        item.coverPage,
        item.title,
        item.authorName,
        activity,
        item.encodedId,
        clickAction = GridNovelClick(activity, item),
        dealDiscount = item.discountedCost,
        discountPercentage = item.discountPercent,
        totalChapters = item.chaptersCount
    )
}
