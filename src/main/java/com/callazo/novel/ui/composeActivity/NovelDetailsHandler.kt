/*
 * Applies a novel details result to the activity and starts the follow-up loads the screen needs.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.prefs.UserPrefs
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.util.ToastUtils

fun handleNovelDetails(
    novelState: State<Any?>,
    novelDetails: MutableState<NovelDetailsModel?>,
    activity: NovelDetailsComposeActivity
) {
    (novelState.value as NovelDetailsModel?)?.let { model ->
        if (model.statusCode == "1000") {
            novelDetails.value = model
            // The follow state comes from the stored model's author info and falls back to false.
            activity.following.value = novelDetails.value?.data?.authorInfo?.isFollowing ?: false
            activity.novelUUID = model.data?.novel?.uuid
            // The chapter and bookmark requests run only while the activity has no novel id yet,
            // so later details updates do not fetch them again.
            if (activity.novelId.isNullOrEmpty()) {
                activity.novelId = model.data?.novel?.encodedId ?: ""
                // The encoded id becomes "" when missing, and that same value is both stored and
                // sent.
                activity.mViewModel.getChapterList(NewChapterRequest(model.data?.novel?.encodedId ?: ""))
                if (UserPrefs.isUserLogIn())
                    // The bookmark request is sent only for a logged-in user.
                    activity.mViewModel.retrieveBookmark(BookmarksRequest(model.data?.novel?.encodedId ?: ""))
            }
        } else {
            ToastUtils.showToast(model.message)
        }
    }
}
