/*
 * Handles the save button of the chapter editor. In edit mode it closes the keyboard and sends
 * either a create or an edit request to chapterEditViewModel; outside edit mode it only opens the
 * bottom sheet. Title, text and chapter id are plain Strings fixed at construction, so a fresh
 * instance is needed to send newer input.
 */
package com.callazo.novel.ui.screen

import androidx.compose.ui.platform.SoftwareKeyboardController
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.newviewmodel.NovelViewModel

class SaveChapterAction(
    private val editMode: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val chapterId: String,
    private val mViewModelMain: NovelViewModel,
    private val titleInput: String,
    private val storyInput: String
) : () -> Unit {
    override fun invoke() {
        if (editMode) {
            closeKeyboard(keyboardController)
            // chapterId is a non-null String, so this only checks for empty; an empty id means the
            // chapter has not been created yet, and the request uses the novel id from
            // mViewModelMain instead.
            if (chapterId.isNullOrEmpty()) {
                chapterEditViewModel.createNewChapter(
                    (CreateChapterRequest(
                        mViewModelMain.novelId,
                        titleInput,
                        storyInput
                    ))
                )
            } else {
                // Edit requests here send only id, title and text, with no author thought or
                // publish status.
                chapterEditViewModel.editChapter(
                    (EditChapterRequest(
                        chapterId,
                        titleInput,
                        storyInput
                    ))
                )
            }
        } else {
            // No request goes out in this branch; the bottom sheet is shown instead.
            chapterEditViewModel.setShowBottomSheet(true)
        }
    }
}
