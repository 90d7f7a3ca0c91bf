package com.callazo.novel.ui.screen

import androidx.compose.runtime.State
import com.callazo.novel.data.model.EditChapterRequest

/**
 * Saves the draft as the dialog closes, marking the screen as exiting.
 */
class SaveChapterAndHideDialogAction(
    private val chapterId: State<String>,
    private val titleInput: State<String>,
    private val storyInput: State<String>
) : () -> Unit {
    override fun invoke() {
        mViewModel.setShowDialog(false)
        mViewModel.setIsExit(true)
        mViewModel.editChapter(
            (EditChapterRequest(
                chapterId.value,
                titleInput.value,
                storyInput.value
            ))
        )
    }
}
