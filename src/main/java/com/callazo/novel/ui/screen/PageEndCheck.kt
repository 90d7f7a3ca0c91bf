package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

// Advances the page counter once the observed index reaches the last loaded item
internal suspend fun PageEndCheck(
    listState: LazyListState,
    pageIndex: Int,
    visibleIndex: Int?
) {
    val firstVisibleItem = listState.layoutInfo.visibleItemsInfo.firstOrNull()
    // With 20 loaded items lastIndex is 19, and index 19 triggers. A missing page or a single item
    // gives 0, which never triggers.
    val lastIndex = notificationList[pageIndex]?.let { it.size - 1 } ?: 0

    if (firstVisibleItem != null && (visibleIndex != null)) {

        // notificationEndOfPage must be exactly false; a missing entry blocks paging too.
        if (visibleIndex >= lastIndex && lastIndex > 0 && notificationEndOfPage[pageIndex]?.value == false) {
            // If no counter exists for pageIndex, the safe call skips the assignment.
            notificationPage[pageIndex]?.intValue = notificationPage[pageIndex]?.intValue?.plus(1) ?: 0
        }
    }
}
