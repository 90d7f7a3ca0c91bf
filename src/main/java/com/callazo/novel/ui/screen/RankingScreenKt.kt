package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.TopRankedNovelDataResp
import com.callazo.novel.data.model.TopRankedNovelInfo
import com.callazo.novel.data.model.TopRankedNovelModel
import com.callazo.novel.data.model.TopRankedNovelRequest
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.common.isScrollingUp
import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.flow.collectLatest

@Composable
fun RankingContent(
    paddingValues: PaddingValues,
    viewModel: TopRankedNovelViewModel,
    context: Context,
    isScrollingCallBack: (isScrollingUp: Boolean) -> Unit

) {
    // The page number and loaded novels belong to this screen, so each visit starts at page 0.
    val page = remember { mutableIntStateOf(0) }
    val dataList = remember { mutableStateListOf<TopRankedNovelInfo>() }

    // Refetches whenever page changes; the first run requests page 0.
    LaunchedEffect(page.intValue) {
        viewModel.getTopRankedNovel(TopRankedNovelRequest(page.intValue))
    }
    val response = viewModel.topNovelResponse.collectAsStateWithLifecycle() as State<TopRankedNovelModel?>
    LaunchedEffect(response.value) {
        var item: BaseModel<*>? = response.value

        if (item?.statusCode == "1000") {
            // Page 0 replaces the list; any later page is appended to it.
            if (page.intValue == 0) {
                // Clear old data before adding new list
                dataList.clear()
            }


            dataList.addAll((item?.data as TopRankedNovelDataResp?)?.novelList ?: arrayListOf())

        } else {
            ToastUtils.showToast(item?.message)
        }
    }

    val listState = rememberLazyListState()
    // Detect scrolling
    val isScrollingUp = listState.isScrollingUp()
    // Runs on every recomposition, reporting the current scroll direction.
    isScrollingCallBack.invoke(isScrollingUp)

    LaunchedEffect(listState) {

        // Load the next page once the last item becomes visible
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }.collectLatest { lastVisibleItemIndex ->
            val totalItems = dataList.size
            // snapshotFlow emits only when the last visible index changes. With 20 loaded items,
            // index 19 satisfies 19 >= 19 and requests the next page. The "no result" row shown
            // before the first page arrives is no novel and asks for nothing.
            if (totalItems > 0 && listState.layoutInfo.visibleItemsInfo.lastOrNull() != null && lastVisibleItemIndex != null && lastVisibleItemIndex >= totalItems - 1) {
                page.intValue+=1
            }
        }



    }

    NovelListView(paddingValues, dataList, state = listState, context = context)

}
