/*
 * Shows the confirmation dialog for publishing a chapter, either at once or on a schedule. It
 * reads the chapter id, publish type and the title and story inputs from chapterEditViewModel. The
 * type value picks the dialog title, and when it is 1 the dialog adds date and time rows whose
 * taps open pickers. The author's thought is shown read-only, and tapping it runs
 * NavigateAuthorThoughtAction to edit it elsewhere. Confirm runs PublishChapterAction with the
 * collected state, while Cancel, back and outside taps all run HidePublishAction; the dialog has
 * no visibility flag of its own and stays up for as long as it is composed.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2

/**
 * navController is used only to hand to the author-thought navigation; every other input comes
 * from chapterEditViewModel, authorThought and the scheduling helpers called in the body.
 */
@Composable
fun PublishDialog(navController: NavController) {
    // CompositionLocals such as this one and LocalContext below can be read only during
    // composition, so they are captured here for the click lambdas, which run later outside
    // composition.
    val kb = LocalSoftwareKeyboardController.current
    // Collected with lifecycle awareness, so updates pause while the screen is below STARTED; no
    // initial value is given, which the library allows only for StateFlow sources, so each starts
    // from the flow's current value.
    val chapterId = chapterEditViewModel.chapterId.collectAsStateWithLifecycle()
    val type = chapterEditViewModel.type.collectAsStateWithLifecycle()
    val titleInput = chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Type 0 is immediate publishing; any other value, not just 1, gets the schedule title, while
    // the date and time rows below appear only when the type is exactly 1.
    val title = if (type.value == 0) {
        stringResource(R.string.publish_chapter)
    } else {
        stringResource(R.string.schedule_publish)
    }
    // AlertDialog never removes itself: onDismissRequest, fired by back press and outside taps as
    // enabled in properties, only calls HidePublishAction, the same call the Cancel button makes;
    // the confirm button builds a PublishChapterAction and invokes it at once, passing the State
    // holders rather than their current values.
    AlertDialog(
        onDismissRequest = { HidePublishAction() },
        confirmButton = {
            TextButton(
                onClick = {
                    PublishChapterAction(type, chapterId, titleInput, storyInput, context)()
                },
                colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent)
            ) {
                Text(text = stringResource(R.string.ok_))
            }
        },
        dismissButton = {
            TextButton(onClick = { HidePublishAction() }) {
                Text(text = stringResource(R.string.cancel))
            }
        },
        title = {
            CommonText(
                text = title,
                style = TextStyle(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.fillMaxWidth()
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
            ) {
                // The colon is appended in code rather than being part of the string resource.
                CommonText(
                    text = stringResource(R.string.author_thoughts) + ":",
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                // Read once so the null check and the shown text agree; a null thought is replaced
                // by the placeholder, which the italic style below sets apart from a written
                // thought.
                val thought = authorThought.value
                CommonText(
                    text = thought ?: stringResource(R.string.author_thoughts_is_empty),
                    color = colorResource(R.color.grey_99),
                    style = TextStyle(
                        color = colorResource(R.color.black_3a3a3c),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontStyle = if (!authorThought.value.isNullOrEmpty()) FontStyle.Normal else FontStyle.Italic
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .clickable {
                            // Hide the keyboard before leaving the dialog so it does not stay over
                            // the author-thought screen. kb is null when no keyboard controller is
                            // available, and the call is then skipped.
                            // The current title and story inputs are passed along with the chapter
                            // id.
                            NavigateAuthorThoughtAction(kb, navController, storyInput, chapterId, titleInput)()
                        }
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                )
                // Scheduled publishing: choose the release date and time
                if (type.value == 1) {
                    // This divider and the one closing the block frame the date and time rows, so
                    // neither is shown for immediate publishing.
                    HorizontalDividerWithSpacer(
                        spacing = 8.dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp)
                    )
                    // The label sits at the start, the weighted Spacer takes all leftover width,
                    // and the calendar and date chip are pushed to the trailing edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(Alignment.CenterVertically)
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CommonText(
                            text = stringResource(R.string.date_with_colon),
                            style = TextStyle(
                                color = colorResource(R.color.black_3a3a3c),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        CustomCalendarView()
                        // convertLongToDateString takes no argument, so the shown date is whatever
                        // that function currently reads; clickable comes before background and
                        // padding, so the whole grey pill, padding included, is the tap target,
                        // and the fill also covers the padding.
                        CommonText(
                            text = convertLongToDateString(),
                            style = TextStyle(
                                color = colorResource(R.color.black_3a3a3c),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = Modifier
                                .clickable { calendarState.show() }
                                .wrapContentWidth()
                                .background(colorResource(R.color.grey_f0), RoundedCornerShape(12.dp))
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CommonText(
                            text = stringResource(R.string.time_with_colon),
                            style = TextStyle(
                                color = colorResource(R.color.black_3a3a3c),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Mirrors the date chip with the same modifier order, so the padded pill
                        // is both the tap area and the grey fill; a tap runs ShowTimerAction
                        // instead of calling a picker state directly.
                        CommonText(
                            text = getTimePickerTime(),
                            style = TextStyle(
                                color = colorResource(R.color.black_3a3a3c),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = Modifier
                                .wrapContentWidth()
                                .clickable { ShowTimerAction() }
                                .background(colorResource(R.color.grey_f0), RoundedCornerShape(12.dp))
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                    }
                    HorizontalDividerWithSpacer(
                        spacing = 8.dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp)
                    )
                }
            }
        },
        containerColor = Color.White,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
}
