/*
 * When invoked, either hands the author's id to the dialog setter or asks the view model to follow
 * the author, depending on the current value of following.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.ui.newviewmodel.NovelViewModel

internal class FollowToggleAction(
    val setDialogFollowing: (String?) -> Unit, val authorDetails: AuthorDetails,
    val mViewModel: NovelViewModel
) : (() -> Unit) {
    override fun invoke() {
        if (following.value) {
            setDialogFollowing(authorDetails.encodedId.toString())

        } else {
            // If the author has no encoded id, nothing happens.
            authorDetails.encodedId?.let {
                mViewModel.followAction(true,it)
            }
        }
    }
}
