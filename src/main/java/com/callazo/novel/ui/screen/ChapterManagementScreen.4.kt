package com.callazo.novel.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TimePicker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import kotlinx.coroutines.launch

/**
 * Must be assigned before ScheduledSheet is composed, or reading it throws
 * UninitializedPropertyAccessException. Every composable in this file shares this one instance.
 */
lateinit var mViewModel: ChapterEditViewModel2

/**
 * Held at file level, so its value outlives any single composition. It is sent unchanged as
 * chapterAuthorThought when saving a draft, and null is passed through as null.
 */
val authorThought = mutableStateOf<String?>(null)

/**
 * Holds the bottom-sheet actions for the chapter being edited: preview, publish, save to draft and
 * close. Every action except Close hides the sheet and the keyboard before doing anything else.
 */
@Composable
private fun ScheduledSheet(
    keyboardController: SoftwareKeyboardController,
    navController: NavController,
) {
    // Click handlers read .value when they run, so they always use the latest title, story and id
    // rather than the values from the last recomposition.
    val titleInput = mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId = mViewModel.chapterId.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            CommonText(
                text = stringResource(id = R.string.more_actions),
                color = colorResource(id = R.color.grey_77),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp, fontWeight = FontWeight.Normal
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The title goes into the route's query string, while the content is stored under
            // "chapter_data" in the previous back stack entry's saved state. A null title becomes
            // "", so the route is "preview?chapterName=" rather than containing the text "null".
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    val chName = if (!titleInput.value.isNullOrEmpty()) titleInput.value else ""
                    val chContent = if (!storyInput.value.isNullOrEmpty()) storyInput.value else ""
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        "chapter_data",
                        chContent
                    )
                    navController.navigate("preview?chapterName=$chName")
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color)),
                content = {
                    Image(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 5.dp, end = 5.dp),
                        painter = painterResource(
                            id = R.drawable.ic_baseline_visibility_24
                        ),
                        contentDescription = "View Edits"
                    )

                    CommonText(
                        text = stringResource(id = R.string.preview),
                        color = colorResource(id = R.color.black),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp, fontWeight = FontWeight.Normal
                        )
                    )
                }
            )

            HorizontalDividerWithSpacer(
                spacing = 8.dp,
                modifier = Modifier.fillMaxWidth()
            )

            CommonText(
                text = stringResource(id = R.string.content_management),
                color = colorResource(id = R.color.grey_77),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp, fontWeight = FontWeight.Normal
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // This only sets view-model flags and does not send a request. The publish flow reacts
            // to setShowPublish(true) with type 0.
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    mViewModel.setShowPublish(true)
                    mViewModel.setType(0)
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color)),
                content = {
                    Image(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 5.dp, end = 5.dp),
                        painter = painterResource(id = R.drawable.ic_icon_publish),
                        contentDescription = "Publish Chapter"
                    )

                    CommonText(
                        text = stringResource(id = R.string.publish),
                        color = colorResource(id = R.color.black),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp, fontWeight = FontWeight.Normal
                        )
                    )
                }
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Unlike preview, null title or story values are passed on as null and not replaced
            // with "". The request is always sent with status "DF", whatever the chapter's current
            // status is.
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    mViewModel.editChapter(
                        EditChapterRequest(
                            id = chapterId.value,
                            chapterName = titleInput.value,
                            chapterDescription = storyInput.value,
                            chapterAuthorThought = authorThought.value,
                            status = "DF"
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color)),
                content = {
                    Image(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 5.dp, end = 5.dp),
                        painter = painterResource(id = R.drawable.ic_copy),
                        contentDescription = "Copy"
                    )

                    CommonText(
                        text = stringResource(id = R.string.save_to_draft),
                        color = colorResource(id = R.color.black),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp, fontWeight = FontWeight.Normal
                        )
                    )
                }
            )

            HorizontalDividerWithSpacer(
                spacing = 12.dp,
                modifier = Modifier.fillMaxWidth()
            )

            // Unlike the other actions, this does not call setShowBottomSheet(false) or close the
            // keyboard. Its coroutine belongs to this composition and is cancelled if the sheet
            // leaves composition first.
            Button(
                onClick = {
                    coroutineScope.launch { ModalBottomSheetHideTask() }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color)),
                content = {
                    Image(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 5.dp, end = 5.dp),
                        painter = painterResource(id = R.drawable.ic_close_24dp),
                        contentDescription = "Close"
                    )

                    CommonText(
                        text = stringResource(id = R.string.close),
                        color = colorResource(id = R.color.black),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp, fontWeight = FontWeight.Normal
                        )
                    )
                }
            )
        }
    }
}

/**
 * The picker state is not created in this function, so each time the dialog opens it reuses the
 * same state. Confirming closes this dialog and then opens the date picker, so time is picked
 * before date. Dismissing with back or an outside tap only closes the dialog and never opens the
 * date picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimerDialog() {
    // The button is always enabled, so the disabled colours below never apply.
    AlertDialog(
        onDismissRequest = { hideTimeDialog() },
        text = { TimePicker(state = timerPickerState) },
        title = {
            CommonText(
                text = stringResource(id = R.string.time_selection),
                fontWeight = FontWeight.W600,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp)
            )
        },
        confirmButton = {
            Button(
                onClick = {
                    hideTimeDialog()
                    showDatePicker = true
                },
                enabled = true,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = colorResource(id = R.color.default_color),
                    disabledContainerColor = colorResource(
                        id = R.color.default_color
                    ),
                    disabledContentColor = colorResource(id = R.color.default_color)
                )
            ) { CommonText(text = stringResource(id = R.string.select_date)) }
        },
        containerColor = Color.White,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
}
