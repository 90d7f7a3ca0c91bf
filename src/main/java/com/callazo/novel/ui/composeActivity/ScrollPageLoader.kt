/*
 * Watches the index of the last visible row and, once it reaches the final comment, waits a second
 * and then advances the activity's page counter to ask for more.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.Comments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

internal class ScrollPageLoader(
    private val listState: LazyListState,
    private val comments: SnapshotStateList<Comments>?,
    private val activity: ChapterCommentsComposeActivity
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collectLatest { lastVisibleIndex ->
                val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                // Index of the final comment, e.g. 19 when 20 comments are loaded.
                val totalItems = comments?.size?.minus(1)

                // Load the next page once the last item of the list is visible
                if (lastVisibleItem != null && lastVisibleIndex != null) {
                    if (lastVisibleIndex >= totalItems!!) {
                        // collectLatest cancels this wait if the last visible index changes within
                        // the second, so the page is bumped only after the end stays in view.
                        delay(1000)
                        activity.page.intValue++
                    }
                }
            }
    }
}
