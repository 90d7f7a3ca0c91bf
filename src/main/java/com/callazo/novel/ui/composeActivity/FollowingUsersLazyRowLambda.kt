/*
 * Fills a lazy row with one item per followed user, delegating each index to a fresh
 * FollowingItemLambda.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListScope
import com.callazo.novel.data.model.FollowingUserInfo

internal class FollowingUsersLazyRowLambda(
    private val followingUserList: ArrayList<FollowingUserInfo>?,
    private val activity: AuthorProfileComposeActivity
) : (LazyListScope) -> Unit {

    /**
     * A null list counts as zero, so no items are created and nothing indexes into it.
     */
    override fun invoke(lazyRow: LazyListScope) = lazyRow.items(
        count = followingUserList?.size ?: 0,
        itemContent = { index ->
            FollowingItemLambda(
                activity, followingUserList
            )(this, index)
        }
    )
}
