package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

// Requests the next page once the list has been scrolled to the end of the loaded data.
private class PageProgressUpdater(
    private val listState: LazyListState,
    private val pageIndex: Int
) : suspend (Int?) -> Unit {
    override suspend fun invoke(lastVisible: Int?) {
        val firstVisibleIndex = listState.layoutInfo
            .visibleItemsInfo
            .firstOrNull()
            ?.index
        val lastDataIndex = notificationList[pageIndex]?.size?.minus(1) ?: 0

        if (firstVisibleIndex != null &&
            lastVisible != null &&
            lastVisible >= lastDataIndex &&
            lastDataIndex > 0 &&
            notificationEndOfPage[pageIndex]?.value == false
        ) {
            notificationPage[pageIndex]?.intValue = notificationPage[pageIndex]?.intValue?.plus(1) ?: 0
        }
    }
}
