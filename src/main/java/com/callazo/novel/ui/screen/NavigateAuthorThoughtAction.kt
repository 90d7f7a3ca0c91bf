/*
 * Moves from the chapter editor to the author-thought screen: closes the keyboard and publish
 * sheet, hands the current author thought and chapter text over through the back stack, then
 * navigates with the chapter id and title in the route.
 */
package com.callazo.novel.ui.screen

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController

class NavigateAuthorThoughtAction(
    private val kb: SoftwareKeyboardController?,
    private val navController: NavController,
    private val storyInput: State<String>,
    private val chapterId: State<String>,
    private val titleInput: State<String>
) : () -> Unit {
    override fun invoke() {
        closeKeyboard(kb)
        chapterEditViewModel.setShowPublish(false)
        // Both values go onto the current (editor) entry's savedStateHandle, so they must be
        // written before navigate changes the current entry; a null entry or handle silently skips
        // the write.
        navController.currentBackStackEntry?.savedStateHandle?.set(
            "author_thought_msg",
            authorThought.value
        )
        navController.currentBackStackEntry?.savedStateHandle?.set(
            "chapter_data",
            storyInput.value
        )
        // Uri.encode keeps spaces, "&" or "?" in the title from breaking the query string;
        // chapterId is inserted as it stands.
        navController.navigate("authorThought?chapterId=${chapterId.value}&chapterName=${Uri.encode(titleInput.value)}")
    }
}
