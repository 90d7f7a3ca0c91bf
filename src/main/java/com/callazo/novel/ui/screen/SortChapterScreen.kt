/*
 * Lets the user delete chosen chapters of a novel or drag them into a new order, then sends the
 * change through the view model and reloads the list. The list, the mode and the selection live at
 * file level, where SortChapterScreen, EditChapterContent and the two request helpers all read and
 * write them. The top bar's left and right actions depend on editMode: 0 views, 1 selects for
 * deletion and 2 means a drag has started. A reply to a delete or sort request makes both view
 * models reload. When the reloaded list arrives, EditChapterContent rebuilds the lists and leaves
 * the screen if a non-zero mode is still set.
 */
package com.callazo.novel.ui.screen

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.ChapterInfo
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.SortChapterRequest
import com.callazo.novel.data.model.SortChapterRequestInfo
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.DraggableItem
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.common.dragContainerForDragHandle
import com.callazo.novel.ui.common.rememberDragDropState
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.util.ToastUtils

/**
 * File-level state outlives the composable, so the list persists when the screen leaves
 * composition and is shared by every instance of it; mode and selection are reset when it leaves.
 */
private val sortDataList = mutableStateListOf<ChapterInfo>()
// 0: 查看模式，1: 删除模式， 2: 拖动排序中
private val editMode = mutableIntStateOf(0)
/**
 * Chapters picked in delete mode. Membership decides each row's icons and the count on the right
 * button, and deleteChapters sends exactly these items.
 */
private val listToDelete = mutableStateListOf<ChapterInfo>()
/**
 * A plain snapshot of the last loaded order, used only to undo a drag. It holds the same
 * ChapterInfo objects as sortDataList, so cancelling restores order but not field changes.
 */
private val originalList = ArrayList<ChapterInfo>()

/**
 * Holds the top bar and the reactions to server replies. mViewModel supplies this screen's list
 * and sends its requests. viewModelMain is only asked to reload its own chapter list, so that it
 * also sees the change.
 */
@Composable
fun SortChapterScreen(
    mViewModel: NovelViewModel,
    navController: NavHostController,
    viewModelMain: NovelViewModel
) {
    // May be null. In that case the content is never drawn and the Back action in view mode does
    // nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current

    DisposableEffect(Unit) {
        // Resets the selection flags and the mode so that re-entering starts in view mode.
        // sortDataList and originalList are kept; the next list load replaces them.
        onDispose {
            listToDelete.forEach { item ->
                item.showDelete = false
            }
            listToDelete.clear()
            editMode.intValue = 0
        }
    }

    val sortNovelResponse by mViewModel.sortNovelResponse.collectAsStateWithLifecycle()
    val deleteChapterResponse by mViewModel.deleteChapterResponse.collectAsStateWithLifecycle()

    // Keyed on the reply object, so each new delete reply runs once. Status "1000" counts as
    // success and reloads both lists; any other status only shows the server message.
    LaunchedEffect(deleteChapterResponse) {
        deleteChapterResponse?.let {
            if (it.statusCode == "1000") {
                mViewModel.getChapterList(NewChapterRequest(mViewModel.novelId))
                viewModelMain.getChapterList(NewChapterRequest(mViewModel.novelId))
            } else {
                ToastUtils.showToast(it.message)
            }
        }
    }

    LaunchedEffect(sortNovelResponse) {
        // Any non-null sort reply, whatever its status, ends drag mode before the reload. Because
        // the mode is already 0, the reload effect below does not close the screen after a save.
        sortNovelResponse?.let {
            editMode.intValue = 0
            mViewModel.getChapterList(NewChapterRequest(mViewModel.novelId))
            viewModelMain.getChapterList(NewChapterRequest(mViewModel.novelId))
        }
    }

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.edit_chapters),
                leftText = if (editMode.intValue == 0) {
                    stringResource(R.string.back)
                } else {
                    stringResource(R.string.cancel)
                },
                rightText = when (editMode.intValue) {
                    0 -> stringResource(R.string.delete)
                    // For example, with three chapters picked the button reads "(3) " followed by
                    // the delete text; with none picked it shows the delete text alone.
                    1 -> {
                        if (listToDelete.isNotEmpty()) {
                            "(${listToDelete.size}) " + stringResource(R.string.delete)
                        } else {
                            stringResource(R.string.delete)
                        }
                    }

                    else -> stringResource(R.string.save)
                },
                onRightClick = {
                    when (editMode.intValue) {
                        // The first tap only enters selection mode. A tap while in mode 1 sends
                        // the deletion, and a tap in drag mode saves the new order.
                        0 -> editMode.intValue = 1
                        1 -> deleteChapters(mViewModel)
                        else -> sortChapters(mViewModel)
                    }
                },
                onLeftClick = {
                    when (editMode.intValue) {
                        // In view mode the left button behaves like the system Back key.
                        0 -> dispatcher?.onBackPressedDispatcher?.onBackPressed()
                        1 -> {
                            editMode.intValue = 0
                            // Clear each item's flag before emptying the selection, because the
                            // items themselves stay in sortDataList.
                            listToDelete.forEach { item ->
                                item.showDelete = false
                            }
                            listToDelete.clear()
                        }

                        // Puts the order taken at the last load back in place. The items are the
                        // same objects, so their index keys stay the same.
                        2 -> {
                            sortDataList.clear()
                            sortDataList.addAll(originalList)
                            editMode.intValue = 0
                        }
                    }
                },
            )
        },
        content = { paddingValues ->
            dispatcher?.let {
                EditChapterContent(paddingValues, mViewModel, it)
            }
        }
    )
}

/**
 * Shows the chapter rows with drag and selection behaviour, and rebuilds the file-level lists from
 * the chapter-list reply.
 */
@Composable
private fun EditChapterContent(
    paddingValues: PaddingValues,
    mViewModel: NovelViewModel,
    dispatcher: OnBackPressedDispatcherOwner
) {
    val novelChaptersResponse by mViewModel.novelChaptersResponse.collectAsStateWithLifecycle()

    val listState = rememberLazyListState()
    // Moves the item at position from to position to. For example, [A,B,C] with from=0 and to=2:
    // removing A leaves [B,C], and inserting it at 2 gives [B,C,A].
    val dragDropState =
        rememberDragDropState(listState) { from, to ->
            sortDataList.add(to, sortDataList.removeAt(from))
        }

    // Runs on each new chapter-list reply. A successful reply replaces both lists and numbers the
    // items 0..n-1. That index then serves as the stable row key and the drag-handle key, and it
    // stays with its item while the item moves.
    LaunchedEffect(novelChaptersResponse) {
        (novelChaptersResponse as ChapterListModel?)?.let {
            if (it.statusCode == "1000") {
                sortDataList.clear()
                originalList.clear()
                sortDataList.addAll(it.data?.chapterList ?: ArrayList())
                sortDataList.forEachIndexed { index, chapterItem ->
                    chapterItem.index = index
                }
                originalList.addAll(sortDataList)

                // When the list is already at the top, this scrolls to item 0 so the first row of
                // the new list is shown.
                if (listState.firstVisibleItemIndex == 0) {
                    listState.scrollToItem(0)
                }
                // A reload that arrives while a non-zero mode is set clears the selection and
                // leaves the screen. After a successful delete the mode is still 1, so the screen
                // closes once the fresh list arrives.
                if (editMode.intValue != 0) {
                    listToDelete.clear()
                    editMode.intValue = 0
                    dispatcher.onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.grey_f5))
            .padding(paddingValues = paddingValues)
            .padding(16.dp)
            .wrapContentHeight(Alignment.Top)
            .background(colorResource(R.color.white), RoundedCornerShape(12.dp)),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keys are the load-time indexes and are unique because of the renumbering above. Order
        // changes during a drag therefore keep each row's identity.
        itemsIndexed(sortDataList, key = { _, item -> item.index },
            contentType = { _, _ -> null }) { index, item ->
            DraggableItem(dragDropState, index) { isDragging ->
                if (isDragging) {
                    // The first drag switches the top bar to Save and Cancel.
                    editMode.intValue = 2
                }
                Card(
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = colorResource(R.color.white)
                    ),
                ) {
                    Row(
                        modifier = if (editMode.intValue == 1) {
                            // Rows are clickable only in delete mode. A click toggles both
                            // membership in listToDelete and the item's showDelete flag.
                            Modifier
                                .clickable {
                                    if (listToDelete.contains(item)) {
                                        item.showDelete = false
                                        listToDelete.remove(item)
                                    } else {
                                        item.showDelete = true
                                        listToDelete.add(item)
                                    }
                                }
                        } else {
                            Modifier
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A picked row shows the delete mark at its start and drops the trailing
                        // icon below.
                        if (listToDelete.contains(item)) {
                            Image(
                                painter = painterResource(
                                    id = R.drawable.ic_delete_24_red
                                ),
                                contentDescription = "Chapters Delete",
                                modifier = Modifier.padding(horizontal = 8.dp)
                            )
                        }
                        CommonText(
                            text = item.chapterName ?: "",
                            color = colorResource(id = R.color.black_3a3a3c),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 4.dp)
                                .wrapContentHeight(Alignment.CenterVertically),
                            textAlign = TextAlign.Start,
                        )
                        if (!listToDelete.contains(item)) {
                            Image(
                                painter = painterResource(
                                    id = if (editMode.intValue == 1) {
                                        R.drawable.ic_remove_circle_24_red
                                    } else {
                                        R.drawable.ic_menu_24_grey
                                    }
                                ),
                                contentDescription = "Chapters Edit",
                                modifier = if (editMode.intValue == 1) {
                                    Modifier
                                } else {
                                    // The handle is bound to item.index, the same value used as
                                    // the row key.
                                    Modifier.dragContainerForDragHandle(dragDropState, item.index)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Sends the encodedId of each picked chapter, in the order they were picked. A missing id is sent
 * as an empty string.
 */
private fun deleteChapters(viewModel: NovelViewModel) {
    val temp = arrayListOf<String>()
    listToDelete.forEach {
        temp.add(it.encodedId ?: "")
    }
    viewModel.deleteChapters(temp)
}

/**
 * Sends every chapter with a 1-based position taken from the current order. For example, [B,C,A]
 * sends B→1, C→2 and A→3, and a missing id becomes an empty string.
 */
private fun sortChapters(viewModel: NovelViewModel) {
    val temp = arrayListOf<SortChapterRequestInfo>()
    sortDataList.forEachIndexed { index, chapterInfo ->
        temp.add(SortChapterRequestInfo(chapterInfo.encodedId ?: "", index + 1))
    }
    viewModel.sortChapters(SortChapterRequest(temp))
}
