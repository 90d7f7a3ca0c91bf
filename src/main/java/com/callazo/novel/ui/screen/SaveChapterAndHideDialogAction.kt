/*
 * Saves the current chapter while closing the dialog: hides it, sets the exit flag, then sends an
 * edit request with the id, title and text read from their State holders at invoke time.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.State
import com.callazo.novel.data.model.EditChapterRequest

class SaveChapterAndHideDialogAction(
    private val chapterId: State<String>,
    private val titleInput: State<String>,
    private val storyInput: State<String>
) : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowDialog(false)
        chapterEditViewModel.setIsExit(true)
        // Unlike PublishChapterAction, this request carries no author thought or publish status.
        chapterEditViewModel.editChapter(
            (EditChapterRequest(
                chapterId.value,
                titleInput.value,
                storyInput.value
            ))
        )
    }
}
