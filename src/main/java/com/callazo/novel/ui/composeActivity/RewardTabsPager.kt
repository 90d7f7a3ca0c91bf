/*
 * Holds the reward pages and one composable per tab, and renders each pager page by passing its
 * reward chunk to the tab composable at the same index.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.RewardInfo

private class RewardTabsPager(
    private val rewardItem: SnapshotStateList<List<RewardInfo>>?,
    val tabsView: List<@Composable (List<RewardInfo>) -> Unit>
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun PagerScope.Content(page: Int) {
        // Nothing is drawn when the page list is null or empty, or when no tab composable exists
        // for that page.
        rewardItem?.takeIf()
        { it.isNotEmpty() }
            ?.get(page)?.let { item ->
            tabsView.getOrNull(page)?.invoke(item)
        }
    }
}
