/*
 * Renders one followed user at a lazy-row index through the activity's followingUsers composable.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.FollowingUserInfo

internal class FollowingItemLambda(
    private val activity: AuthorProfileComposeActivity,
    private val followingUserList: ArrayList<FollowingUserInfo>?
) {

    /**
     * When the list is null, null is passed on instead of an entry.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) =
        activity.followingUsers(followingUserList?.get(index))
}
