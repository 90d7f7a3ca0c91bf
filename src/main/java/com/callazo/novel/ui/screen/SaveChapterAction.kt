package com.callazo.novel.ui.screen

import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.newviewmodel.NovelViewModel

/**
 * Saves in edit mode; outside edit mode it only opens the bottom sheet.
 */
private class SaveChapterAction(
    private val editMode: State<Boolean>,
    private val keyboardController: SoftwareKeyboardController,
    private val chapterId: State<String>,
    private val mViewModelMain: NovelViewModel,
    private val titleInput: State<String>,
    private val storyInput: State<String>
) : () -> Unit {
    override fun invoke() {
        if (editMode.value) {
            closeKeyboard(keyboardController)
            // A null or empty chapter id means the chapter is new, so it is created under
            // mViewModelMain.novelId.
            if (chapterId.value.isNullOrEmpty()) {
                mViewModel.createNewChapter(
                    (CreateChapterRequest(
                        mViewModelMain.novelId,
                        titleInput.value,
                        storyInput.value
                    ))
                )
            } else {
                // A known id updates that chapter with the current title and text, without a
                // status.
                mViewModel.editChapter(
                    (EditChapterRequest(
                        chapterId.value,
                        titleInput.value,
                        storyInput.value
                    ))
                )
            }
        } else {
            mViewModel.showBottomSheet = true
        }
    }
}
