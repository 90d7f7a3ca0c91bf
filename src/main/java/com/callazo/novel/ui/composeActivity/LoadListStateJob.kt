/*
 * Suspends while collecting a snapshot flow built through FirstVisibleItemProvider over the list
 * state, so it runs until its coroutine is cancelled.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collect

internal suspend fun loadListStateJob(listState: LazyListState) {
    snapshotFlow(FirstVisibleItemProvider(listState)).collect {
        val item = listState.layoutInfo.visibleItemsInfo.lastOrNull()
    }
}
