package com.callazo.novel.ui.composeActivity

import com.callazo.novel.R
import com.callazo.novel.data.model.NovelAddRequest
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.util.ToastUtils

// The top bar's arrow: sends the form as a new novel, with the cover part if one was chosen; a title is required.
class TopBarAction(private val activity: CreateNovelComposeActivity, private val allTags: List<TagInfo>) : () -> Unit {
    override fun invoke() {
        if (activity.titleInput.value.isBlank()) {
            ToastUtils.showToast(R.string.please_fill_in_title)
            return
        }
        activity.mViewModel.createNovel(
            NovelAddRequest(
                activity.titleInput.value,
                activity.descriptionInput.value,
                activity.selectedGenreId.value,
                activity.selectedLangId.value,
                activity.convertTagsToListString(allTags).toMutableList()
            ),
            activity.fileImage.value
        )
    }
}
