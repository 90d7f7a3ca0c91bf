/*
 * Fills a lazy list with one entry per followed user and hands the rendering of every entry to
 * FollowingUserItemContent, built over the same list.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.Lambda

class FollowingRowContent(
    private val followingUserList: androidx.compose.runtime.snapshots.SnapshotStateList<com.callazo.novel.data.model.FollowingUserInfo>?
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: LazyListScope): Unit = with(lazyListScope) {
        items(
            count = followingUserList?.size ?: 0,
            itemContent = FollowingUserItemContent(followingUserList = followingUserList)
        )
    }
}
