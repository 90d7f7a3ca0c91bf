package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.FollowingUserInfo

/**
 * A null list passes null for every item instead of throwing; indexes past the end still throw.
 */
fun FollowingUserItemContent(
    followingUserList: SnapshotStateList<FollowingUserInfo>?
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    FollowingUsers(followingUserList?.get(index))
}
