/*
 * Shows a two-tab inbox, notifications and comments, whose pages come from NotificationViewModel
 * and are kept in top-level state maps keyed by tab index. When a logged-in user enters, both tabs
 * are reset and page 0 of each is requested. Scrolling to the end raises a tab's page counter, and
 * an effect keyed on that counter requests the next page. Each tab collects the ViewModel's
 * response flows into its own list: loads add items, removals drop the selected items and read
 * responses mark items read. Selection mode and the selected ids are shared top-level state that
 * the top bar, the delete button and both tabs read and clear.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.Notifications
import com.callazo.novel.data.model.NotificationsDataResp
import com.callazo.novel.data.model.NotificationsRequest
import com.callazo.novel.data.model.UpdateNotificationsRequest
import com.callazo.novel.ui.common.CommonShareTabLayout
import com.callazo.novel.ui.common.NonLoginScreen
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import com.callazo.novel.util.ToastUtils
import okhttp3.internal.toImmutableList
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

// Per-tab state keyed by tab index: 0 = notifications, 1 = comments
internal var notificationPage = mutableStateMapOf(0 to mutableIntStateOf(0), 1 to mutableIntStateOf(0))
/**
 * Per-tab flag that becomes true when a successful page response has no notifications. While it is
 * true, that tab's scroll collector no longer raises the page. Only a refresh or resetPage clears
 * it.
 */
internal var notificationEndOfPage = mutableStateMapOf(0 to mutableStateOf(false),1 to  mutableStateOf(false))
/**
 * The lists that DisplayItem renders for each tab. They are top-level, so they keep their contents
 * after the screen leaves composition. That is why InboxScreen clears them again on entry.
 */
internal val notificationList = mutableStateMapOf(0 to mutableStateListOf<Notifications>(), 1 to mutableStateListOf<Notifications>())
/**
 * Read by bottomScaffold, which shows the modal sheet only while this is true.
 */
internal var showPromotionSheet = mutableStateOf(false)
/**
 * While true, the top bar shows Cancel and a mark-as-read label instead of Back and Select, and
 * the delete button can appear. Every successful remove or read response in either tab sets it
 * back to false.
 */
internal var deleteMode = mutableStateOf(false)
/**
 * Set back to null by resetPage and by each tab's pull-to-refresh.
 */
internal var selectedItem = mutableStateOf<Notifications?>(null)
/**
 * encodedId values of the items the user has chosen. They are sent in the remove request. A
 * success response in either tab uses them to find the items to change, then clears them.
 */
internal var selectedEncodedId = mutableStateListOf<String>()

@Composable
fun InboxScreen(mViewModel: NotificationViewModel, context: Context?) {
    // Read here, during composition, because the top bar's left-button click lambda needs it and
    // cannot read a composition local itself.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current
    // Keyed on Unit, so it runs once each time InboxScreen enters composition and not on
    // recomposition. Logged-out users get no requests.
    LaunchedEffect(Unit) {
        if (UserPrefs.isUserLogIn()) {
            // This must come before the requests, because their page argument is read from notificationPage[],
            // which resetPage sets to 0.
            resetPage()
            mViewModel.getNotification(
                NotificationsRequest(
                    notificationPage[0]?.intValue?.toInt() ?: 0,
                    listOf(
                        "promotion",
                        "following",
                        "new_novel",
                        "new_chapter",
                        "reward",
                        "reminder_write",
                        "reminder_tipping",
                        "reminder_topup"
                    )
                )
            )

            // The comments tab asks only for the two comment types. Its page comes from key 1,
            // which resetPage has also just set to 0.
            mViewModel.getComment(
                NotificationsRequest(
                    notificationPage[1]?.intValue?.toInt() ?: 0,
                    listOf("comment", "reply_comment")
                )
            )
        }
    }

    // The top bar and the content check the login state on their own. The login check at 74
    // happens only once, on entry.
    Scaffold(topBar = {
        if(UserPrefs.isUserLogIn()) {
            // Right-button label: with selection mode off it reads Select. In selection mode it
            // reads mark-as-read when at least one id is selected, and mark-all-as-read when none
            // is.
            TopBar(stringResource(R.string.notification), leftBtn = if (deleteMode.value) stringResource(R.string.cancel) else stringResource(
                R.string.back
            ), rightBtn = if (deleteMode.value) if (selectedEncodedId.isNotEmpty()) stringResource(
                R.string.mark_as_read
            ) else stringResource(R.string.mark_all_as_read)
            else stringResource(R.string.select), onClickLeft = { BackPressAction(dispatcher)() }, onClickRight = {
                mViewModel?.let { ReadOrDeleteAction(it)() }
            })
        }else{
            // Logged-out users get a title-only bar with no buttons.
            TopBar(stringResource(R.string.notification))
        }
    }, bottomBar = InboxSingletons.lambda1, floatingActionButton = {
        if(deleteMode.value && selectedEncodedId.isNotEmpty())
            FloatingDeleteButton(mViewModel)
    }, floatingActionButtonPosition = FabPosition.End) {paddingValues ->
        InboxContent(paddingValues, mViewModel, context)
    }
}

@Composable
private fun FloatingDeleteButton(mViewModel: NotificationViewModel) {
    // Sends an immutable copy of the selected ids, so later changes to selectedEncodedId do not
    // change the request. The reply reaches both tab screens through the removeNotifications flow.
    // The button is composed only while deleteMode is on and at least one id is selected.
    FloatingActionButton(onClick = {
        mViewModel.removeNotifications(UpdateNotificationsRequest(selectedEncodedId.toImmutableList()))
    }, shape = CircleShape, containerColor = (colorResource(R.color.white)), content = InboxSingletons.lambda2)
}

@Composable
private fun InboxContent(paddingValues: PaddingValues, mViewModel: NotificationViewModel, context: Context?) {
    // Logged-out users see NonLoginScreen in place of the tabs. In this branch the top-padding
    // expression always evaluates to 0.dp.
    if (!UserPrefs.isUserLogIn()) {
        Box(Modifier.padding(paddingValues).padding(top = if(UserPrefs.isUserLogIn()) paddingValues.calculateTopPadding()/2 else 0.dp).fillMaxWidth()) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
                if (!UserPrefs.isUserLogIn()) {
                    NonLoginScreen()
                }
            }
        }
    } else {
        // Logged-in users get the tab layout, which owns the paging effects.
        LoginInboxScreen(mViewModel, context, paddingValues)
    }
}

@Composable
private fun LoginInboxScreen(mViewModel: NotificationViewModel, context: Context?, paddingValues: PaddingValues) {
    // Tab titles. Their count sets the pager's page count, so titles, pages and screens stay the
    // same length.
    val tabsName = listOf(
        stringResource(R.string.notifications),
        stringResource(R.string.comments)
    )
    val pagerState = rememberPagerState(pageCount = { tabsName.size })
    // The order must match tabsName: index 0 is notifications and index 1 is comments, the same
    // keys used by page, notificationEndOfPage and notificationList.
    val screens = listOf<@Composable () -> Unit>(
        { NotificationScreen(mViewModel, context) },
        { CommentScreen(mViewModel, context) }
    )

    // Runs again each time tab 0's page counter changes, which happens when the scroll collector
    // increments it. Page 0 is skipped because InboxScreen's entry effect and pull-to-refresh
    // request it directly. Example: the counter goes from 0 to 1, so page 1 is requested once. A
    // refresh then sets it back to 0, which re-runs this effect but sends nothing.
    LaunchedEffect(notificationPage[0]?.intValue) {
        if ((notificationPage[0]?.intValue ?: 0) > 0) {
            mViewModel.getNotification(
                NotificationsRequest(
                    notificationPage[0]?.intValue ?: 0, listOf(
                        "promotion",
                        "following",
                        "new_novel",
                        "new_chapter",
                        "reward",
                        "reminder_write",
                        "reminder_tipping",
                        "reminder_topup"
                    )
                )
            )
        }
    }

    // Same rule for the comments tab, keyed on tab 1's page counter.
    LaunchedEffect(notificationPage[1]?.intValue) {
        if ((notificationPage[1]?.intValue ?: 0) > 0) {
            mViewModel.getComment(
                NotificationsRequest(
                    notificationPage[1]?.intValue ?: 0, listOf("comment", "reply_comment")
                )
            )
        }
    }

    // Gets the pager state, the titles and the screens built above, in matching index order.
    CommonShareTabLayout(
        pagerState, tabsName, mViewModel, screens,
        paddingValues = paddingValues,
        containerColor = colorResource(R.color.grey_f0f0f3)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NotificationScreen(mViewModel: NotificationViewModel, context: Context?) {
    val listState = rememberLazyListState()
    // Both tab screens collect the same read, mark-as-read and remove flows. One success response
    // is therefore handled by the notifications tab and by the comments tab, each against its own
    // list.
    val notificationResponse by mViewModel.notificationResponse.collectAsStateWithLifecycle()
    val trackAndReadResponse by mViewModel.trackAndReadResponse.collectAsStateWithLifecycle()
    val markAsReadResponse by mViewModel.markAsReadResponse.collectAsStateWithLifecycle()
    val removeNotifications by mViewModel.removeNotifications.collectAsStateWithLifecycle()
    // Each tab has its own refresh state, so pulling one tab reloads only that tab.
    val state = rememberPullToRefreshState()
    // The effect enters composition when a pull starts and leaves once endRefresh clears
    // isRefreshing. Keying it on true then makes it run once per pull, not once per recomposition.
    if(state.isRefreshing){
        LaunchedEffect(true) {
            // Page 0, a cleared end flag and an empty list must all be in place before the request
            // is sent. The response handler then treats the reply as a fresh first page.
            notificationPage[0]?.intValue = 0
            notificationEndOfPage[0]?.value = false
            notificationList[0]?.clear()
            selectedItem.value = null
            mViewModel.getNotification(NotificationsRequest(notificationPage[0]?.intValue?.toInt() ?: 0, listOf("promotion", "following", "new_novel", "new_chapter", "reward", "reminder_write", "reminder_tipping", "reminder_topup")))
            // Ends the indicator after a fixed 500 ms, whether or not the response has arrived
            // yet.
            delay(500)
            state.endRefresh()
        }
    }


    // Keyed on listState, which rememberLazyListState keeps across recompositions, so the
    // collector starts once per entry into composition.
    LaunchedEffect(listState) {
        // collectLatest drops an unfinished check when the last visible index changes again.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collectLatest { layoutInfo ->
                if(notificationList[0]!!.size <= notificationPage[0]!!.intValue*10)return@collectLatest
                // The end counts as reached only when the last visible item is the last one, at
                // index totalItemsCount - 1.
                val endReached = layoutInfo + 1 == listState.layoutInfo.totalItemsCount
                if (endReached && !notificationEndOfPage[0]!!.value) {
                    notificationPage[0]!!.intValue++
                }
            }
    }

    // Runs for each new remove response. Status "1000" is the only branch that changes the list;
    // any other non-null response shows its message as a toast.
    LaunchedEffect(removeNotifications) {
        val response = removeNotifications
        if(response?.statusCode == "1000")
        {
            // Iterates over an immutable copy because remove() changes notificationList[0] during
            // the loop.
            notificationList[0]?.toImmutableList()?.forEachIndexed { _, it ->
                selectedEncodedId.forEach { id ->
                    if(id == it.encodedId){
                        notificationList[0]?.remove(it)
                    }
                }
            }
            // Selection state is cleared only on success, so after a failure the user keeps the
            // chosen items.
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // On success with a non-empty selection, only the matching items are marked read. With an
    // empty selection, every item in this tab is marked read.
    LaunchedEffect(trackAndReadResponse) {
        val response = trackAndReadResponse
        if(response?.statusCode == "1000")
        {
            // Iterates over a copy, so the index refers to the list as it was before any set()
            // call.
            notificationList[0]?.toImmutableList()?.forEachIndexed { index, it ->
                if(selectedEncodedId.isNotEmpty()) {
                    selectedEncodedId.forEach { id ->
                        if (id == it.encodedId) {
                            // A matched item is marked read and keeps its encodedId.
                            notificationList[0]?.set(
                                index,
                                it.copy(read = true)
                            )
                        }
                    }
                }else{
                    // Empty selection: the read response applies to every item, so each one is
                    // marked read.
                    notificationList[0]?.set(
                        index,
                        it.copy(read = true)
                    )
                }
            }
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // Handles the mark-as-read response like the branch above. Each item it changes also gets a
    // new random UUID as its encodedId.
    LaunchedEffect(markAsReadResponse) {
        val response = markAsReadResponse
        if(response?.statusCode == "1000")
        {
            notificationList[0]?.toImmutableList()?.forEachIndexed { index, it ->
                if(selectedEncodedId.isNotEmpty()) {
                    selectedEncodedId.forEach { id ->
                        if (id == it.encodedId) {
                            // After this, the item no longer matches any id the server sent, so
                            // later selection or removal of it sends the generated UUID.
                            notificationList[0]?.set(
                                index,
                                it.copy(read = true, encodedId = UUID.randomUUID().toString())
                            )
                        }
                    }
                }else{
                    notificationList[0]?.set(
                        index,
                        it.copy(read = true, encodedId = UUID.randomUUID().toString())
                    )
                }
            }
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // Loads are applied here, not where the request is made, so a pull-to-refresh reply and a
    // scroll-triggered page reply go through the same code.
    LaunchedEffect(notificationResponse) {
        val response = notificationResponse
        if(response?.statusCode == "1000")
        {
            // A page 0 response replaces the list, while later pages append to it. An empty or
            // missing notifications list sets notificationEndOfPage, which stops the scroll collector from
            // asking for more.
            if(notificationPage[0]?.intValue == 0) notificationList[0]?.clear()
            // The response data is cast to NotificationsDataResp. A null data field gives a null
            // list, which counts as empty.
            val notifications = (response.data as NotificationsDataResp?)?.notifications
            if(!notifications.isNullOrEmpty()){
                notificationList[0]?.addAll(notifications)
            }else{
                // Example: page 3 comes back with no items. The flag becomes true, and scrolling
                // to the end no longer raises the page.
                notificationEndOfPage[0]?.value = true
            }
        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // notificationList[0] is the state list itself, so any change made above recomposes the rows.
    DisplayItem(listState, notificationList[0], context, mViewModel, state)

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CommentScreen(mViewModel: NotificationViewModel, context: Context?) {
    val listState = rememberLazyListState()
    val commentResponse by mViewModel.commentResponse.collectAsStateWithLifecycle()
    val markAsReadResponse by mViewModel.markAsReadResponse.collectAsStateWithLifecycle()
    val trackAndReadResponse by mViewModel.trackAndReadResponse.collectAsStateWithLifecycle()
    val removeNotifications by mViewModel.removeNotifications.collectAsStateWithLifecycle()
    val state = rememberPullToRefreshState()
    if(state.isRefreshing){
        // Same refresh sequence as the notifications tab, applied to key 1 with only the comment
        // types.
        LaunchedEffect(true) {
            notificationPage[1]?.intValue = 0
            notificationEndOfPage[1]?.value = false
            notificationList[1]?.clear()
            selectedItem.value = null
            mViewModel.getComment(NotificationsRequest(notificationPage[1]?.intValue?.toInt() ?: 0, listOf("comment", "reply_comment")))
            delay(500)
            state.endRefresh()
        }
    }

    // Same end-of-list paging rule as the notifications tab, on key 1's counter and flag.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collectLatest { layoutInfo ->
                if(notificationList[1]!!.size <= notificationPage[1]!!.intValue*10)return@collectLatest
                val endReached = layoutInfo + 1 == listState.layoutInfo.totalItemsCount
                if (endReached && !notificationEndOfPage[1]!!.value) {
                    notificationPage[1]!!.intValue++
                }
            }
    }

    // Removes matching items from the comments list. This is the same remove response the
    // notifications tab handles against its own list.
    LaunchedEffect(removeNotifications) {
        val response = removeNotifications
        if(response?.statusCode == "1000")
        {
            notificationList[1]?.toImmutableList()?.forEachIndexed { _, it ->
                selectedEncodedId.forEach { id ->
                    if(id == it.encodedId){
                        notificationList[1]?.remove(it)
                    }
                }
            }
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // Same read handling as the notifications tab, applied to the comments list.
    LaunchedEffect(trackAndReadResponse) {
        val response = trackAndReadResponse
        if(response?.statusCode == "1000")
        {
            notificationList[1]?.toImmutableList()?.forEachIndexed { index, it ->
                if(selectedEncodedId.isNotEmpty()) {
                    selectedEncodedId.forEach { id ->
                        if (id == it.encodedId) {
                            notificationList[1]?.set(
                                index,
                                it.copy(read = true)
                            )
                        }
                    }
                }else{
                    notificationList[1]?.set(
                        index,
                        it.copy(read = true)
                    )
                }
            }
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // Same mark-as-read handling, including the new random encodedId for each changed item.
    LaunchedEffect(markAsReadResponse) {
        val response = markAsReadResponse
        if(response?.statusCode == "1000")
        {
            notificationList[1]?.toImmutableList()?.forEachIndexed { index, it ->
                if(selectedEncodedId.isNotEmpty()) {
                    selectedEncodedId.forEach { id ->
                        if (id == it.encodedId) {
                            notificationList[1]?.set(
                                index,
                                it.copy(read = true, encodedId = UUID.randomUUID().toString())
                            )
                        }
                    }
                }else{
                    notificationList[1]?.set(
                        index,
                        it.copy(read = true, encodedId = UUID.randomUUID().toString())
                    )
                }
            }
            selectedEncodedId.clear()
            deleteMode.value = false

        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    // Page 0 replaces the comments list and later pages append to it. An empty or missing page
    // sets the comments tab's end flag.
    LaunchedEffect(commentResponse) {
        val response = commentResponse
        if(response?.statusCode == "1000")
        {
            if(notificationPage[1]?.intValue == 0) notificationList[1]?.clear()
            val notifications = (response.data as NotificationsDataResp?)?.notifications
            if(!notifications.isNullOrEmpty()){
                notificationList[1]?.addAll(notifications)
            }else{
                notificationEndOfPage[1]?.value = true
            }
        }else{
            response?.let { ToastUtils.showToast(it.message) }
        }
    }

    DisplayItem(listState, notificationList[1], context, mViewModel, state)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DisplayItem(listState: LazyListState, notificationList: SnapshotStateList<Notifications>?, context: Context?, mViewModel: NotificationViewModel, refreshState: PullToRefreshState) {

    // nestedScroll passes the list's over-scroll to the refresh state, which is how a pull at the
    // top starts a refresh.
    Box(Modifier.fillMaxSize().nestedScroll(refreshState.nestedScrollConnection)) {
        val density = LocalDensity.current
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(0.dp),
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // While a refresh runs, no rows are emitted, so the cleared list never shows the
            // placeholder item under the indicator.
            if(!refreshState.isRefreshing) {
                if (!notificationList.isNullOrEmpty()) {
                    // Each row is given this copy of the list and its index, so all rows in one
                    // pass see the same contents.
                    val list = notificationList.toList()
                    items(list.size) {
                        NotificationItemRow(list, it, mViewModel, context, density)
                    }
                } else {
                    // An empty or null list shows one item from InboxSingletons.lambda3.
                    // totalItemsCount is then 1, so the end check in the scroll collector compares
                    // against that single item.
                    item(content = InboxSingletons.lambda3)
                }
            }
        }
        // Drawn after the list, so it sits on top of the list at the top centre.
        PullToRefreshContainer(refreshState,  Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Returns both tabs to their first-page state. It does not touch deleteMode or selectedEncodedId,
 * which keep their values from any earlier visit.
 */
private fun resetPage() {
    notificationPage[1]?.intValue = 0
    notificationPage[0]?.intValue = 0
    notificationEndOfPage[0]?.value = false
    notificationEndOfPage[1]?.value = false
    notificationList[0]?.clear()
    notificationList[1]?.clear()
    selectedItem.value = null
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun bottomScaffold(){
    if(showPromotionSheet.value)
            // Dismissing the sheet calls HideBottomSheet. The sheet stays composed only while
            // showPromotionSheet is true.
            ModalBottomSheet(onDismissRequest = { HideBottomSheet() }, content = InboxSingletons.lambda4)
}
