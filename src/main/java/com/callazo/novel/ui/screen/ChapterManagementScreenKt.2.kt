package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import kotlinx.coroutines.launch

/**
 * Shared by both composables in this file. It must be assigned before either one is composed, or
 * the first read throws UninitializedPropertyAccessException.
 */
private lateinit var mViewModel: ChapterEditViewModel2

/**
 * Bottom sheet actions for a chapter being edited: preview, save as draft, and publish. Every
 * action reads the latest collected view-model values at the moment of the click.
 */
@Composable
private fun PublishedSheet(keyboardController: SoftwareKeyboardController?, navController: NavHostController) {
    val titleInput by mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput by mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId by mViewModel.chapterId.collectAsStateWithLifecycle()
    // Tied to this composition, so a launched job is cancelled if the sheet leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .padding(16.dp)
    ) {
        Column(Modifier.wrapContentHeight().padding(horizontal = 16.dp, vertical = 10.dp)) {
            CommonText(
                text = stringResource(R.string.more_actions),
                color = colorResource(R.color.grey_77),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                ),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // Order matters. The story is stored on the current back stack entry before
            // navigating, so the preview screen finds it on its previous entry. The title goes in
            // the route instead, and null becomes an empty string in both places.
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    navController.currentBackStackEntry?.savedStateHandle?.set("chapter_data", storyInput ?: "")
                    navController.navigate("preview?chapterName=${titleInput ?: ""}")
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
            ) {
                CommonText(
                    stringResource(R.string.preview),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(Modifier.height(8.dp))
            HorizontalDividerWithSpacer(modifier = Modifier.fillMaxWidth(), spacerHeight = 8.dp)
            CommonText(
                text = stringResource(R.string.content_management),
                color = colorResource(R.color.grey_77),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                ),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // Closes the sheet and keyboard, then saves while staying on this screen. The chapter
            // id, title and story are passed as they are, without replacing null.
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)

                    closeKeyboard(keyboardController)
                    mViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = chapterId,
                            title = titleInput,
                            story = storyInput
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
            ) {
                CommonText(
                    stringResource(R.string.save_draft),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            HorizontalDividerWithSpacer(modifier = Modifier.fillMaxWidth(), spacerHeight = 12.dp)
            // Launched in a coroutine rather than called directly from onClick.
            Button(
                onClick = {
                    coroutineScope.launch {
                        hideBottomSheet()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
            ) {
                Text(stringResource(R.string.publish_priority))
            }
        }
    }
}

/**
 * Asks whether to keep unsaved edits when leaving. Tapping outside or pressing back only hides the
 * dialog: it neither saves nor navigates.
 */
@Composable
private fun SaveOrDiscardDialog(
    navController: NavHostController
) {
    val titleInput by mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput by mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId by mViewModel.chapterId.collectAsStateWithLifecycle()

    // Confirm saves a draft with null fields sent as empty strings, then closes the dialog and
    // stays on this screen. Dismiss closes the dialog, resets the view-model state, then pops
    // back, so the edits are dropped without saving.
    AlertDialog(
        onDismissRequest = {
            mViewModel.setShowSaveOrExitDialog(false)
        },
        confirmButton = {
            Button(
                onClick = {
                    mViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = chapterId ?: "",
                            title = titleInput ?: "",
                            story = storyInput ?: ""
                        )
                    )

                    mViewModel.setShowSaveOrExitDialog(false)
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                ),
            ) {
                Text(
                    stringResource(R.string.save_draft_save),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        },
        dismissButton = {
            Button(
                onClick = {
                    mViewModel.setShowSaveOrExitDialog(false)
                    mViewModel.resetState()
                    navController.popBackStack()
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                ),
            ) {
                Text(
                    stringResource(R.string.save_draft_dont_save),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        },
        title = {
            Text(stringResource(R.string.save_draft_title))
        },
        text = {
            Text(stringResource(R.string.save_draft_friendly_message))
        },
        containerColor = Color.White,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
}
