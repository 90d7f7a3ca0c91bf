/*
 * Builds the Compose UI for the chapter editor. Sheet-button contents pair an icon with a label.
 * Confirmation popups are built on AlertPopupIOS. Stacks of buttons offer a different set of
 * actions for each chapter state. ChooseTime and PopupPublish only ever close themselves by
 * clearing a flag on chapterEditViewModel (setShowTimer(false) or setShowPublish(false)), so
 * whether they stay on screen depends on whoever reads those flags. The button-stack composables
 * keep no state: each click just invokes the lambda the caller passed in, so all behaviour lives
 * with the caller.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

/**
 * Because this is an object, the button-content lambdas below are created once and shared by every
 * screen that uses them.
 */
object ChapterManagementComposables {
    // Button contents of the draft sheet: an icon and its label, as in the other sheets.
    val ReadChapterButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_baseline_visibility_24, R.string.preview) }
    /**
     * AuthorWriteButton and EditChapterButton use the same copy icon, so only the label text tells
     * them apart.
     */
    val AuthorWriteButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_copy, R.string.author_thought) }
    /**
     * Despite the name, this lambda shows the save-draft label, not an edit label.
     */
    val EditChapterButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_copy, R.string.save_draft) }
    val PublishButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_icon_publish, R.string.publish) }
    /**
     * This lambda reuses the publish icon, so it differs from PublishButton only by its
     * schedule-publish label.
     */
    val SchedulePublishButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_icon_publish, R.string.schedule_publish) }
    val CancelButton: @Composable RowScope.() -> Unit = { SheetButtonLabel(R.drawable.ic_close_24dp, R.string.cancel) }

    @Composable
    private fun SheetButtonLabel(icon: Int, label: Int) {
        // wrapContentSize keeps the icon at its intrinsic size, and the 5dp padding on each side
        // separates it from the label and from the row edges.
        Image(
            modifier = Modifier.wrapContentSize().padding(start = 5.dp, end = 5.dp),
            painter = painterResource(id = icon),
            contentDescription = stringResource(id = label)
        )
        // Colour, 12sp size and normal weight are fixed here rather than taken from the theme, so
        // every sheet button looks the same whatever the surrounding style.
        CommonText(
            text = stringResource(id = label),
            color = colorResource(id = R.color.black),
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Normal)
        )
    }

    @Composable
    fun AlertExitEditChapter(onClose: () -> Unit, action: () -> Unit) {
        // The content shows a bold 16sp title above a 14sp body line; the body's 16dp vertical
        // padding is the only spacing between the title and the buttons.
        AlertPopupIOS(
            onClose = onClose, action = action, content = {
                CommonText(
                    stringResource(R.string.save_before_close),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_3a3a3c),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
                CommonText(
                    stringResource(R.string.save_your_new_content),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_3a3a3c),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    modifier = Modifier.fillMaxWidth()
                        .padding(vertical = 16.dp)
                )
            },
            labelAction = {
                Text(
                    stringResource(R.string.save),
                    style = TextStyle(
                        color = colorResource(id = R.color.default_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
            },
            labelClose = {
                Text(
                    stringResource(R.string.discard),
                    style = TextStyle(
                        color = colorResource(id = R.color.default_color),
                        fontSize = 12.sp,
                    )
                )
            }
        )
    }
    /**
     * The opt-in is required because TimePicker is an experimental Material3 API; removing it
     * causes a compile error.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ChooseTime() {
        // chapterEditViewModel and timePickerState are not parameters. They must be reachable from this
        // object's scope, and every call shares the same instances.
        AlertPopupIOS(onClose = {
            chapterEditViewModel.setShowTimer(false)
        }, action = {
            HideTimerAction()
        }, content = {

            CommonText(
                stringResource(R.string.select_time),
                style = TextStyle(
                    color = colorResource(id = R.color.black_3a3a3c),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                ),
                modifier = Modifier.fillMaxWidth()
            )

            TimePicker(timePickerState)

        }, closeButton = {
            Button(
                onClick = {
                    chapterEditViewModel.setShowTimer(false)
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            ) {
                // The Set button only hides the timer and passes no time along, so any code that
                // needs the selected time must read timePickerState itself.
                Text(
                    stringResource(R.string.set),
                    style = TextStyle(
                        color = colorResource(id = R.color.default_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
            }
        }
        )
    }
    /**
     * Both the dismiss callback and the Cancel button call setShowPublish(false), so either one
     * hides the popup through the view model flag. No content block is passed, so the popup body
     * is whatever AlertPopupIOS renders by default.
     */
    @Composable
    fun PopupPublish() {
        AlertPopupIOS(onClose = {
            chapterEditViewModel.setShowPublish(false)
        }, action = {

        }, labelAction = {
            Text(
                stringResource(R.string.btn_publish),
                style = TextStyle(
                    color = colorResource(id = R.color.default_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
        }, closeButton = {
            Button(
                onClick = {
                    chapterEditViewModel.setShowPublish(false)
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            ) {
                // Unlike the bold publish label, the Cancel text uses the default weight, so the
                // publish choice stands out in the popup.
                Text(
                    stringResource(R.string.cancel),
                    style = TextStyle(
                        color = colorResource(id = R.color.default_color),
                        fontSize = 12.sp,
                    )
                )
            }
        })
    }

    /**
     * Shows six buttons in a fixed order: preview, author thought, save draft, publish, schedule
     * publish, cancel. Each button forwards its click unchanged to the matching lambda. Reordering
     * the Button calls changes the on-screen order.
     */
    @Composable
    fun NewChapterActionButtons(
        onPreview: () -> Unit,
        onAuthorThought: () -> Unit,
        onSaveDraft: () -> Unit,
        onPublish: () -> Unit,
        onSchedulePublish: () -> Unit,
        onCancel: () -> Unit,
    ) {
        // The Column fills the width, but the buttons inside do not set fillMaxWidth. With the
        // Column's default start alignment, each button is only as wide as its label.
        Column(modifier = Modifier.fillMaxWidth()) {
            Button(onClick = onPreview) {
                CommonText(
                    stringResource(R.string.preview),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onAuthorThought) {
                CommonText(
                    stringResource(R.string.author_thought),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onSaveDraft) {
                CommonText(
                    stringResource(R.string.save_draft),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            // This button uses the publish_chapter string, which differs from the publish string
            // on the sheet's PublishButton, so the two can read differently.
            Button(onClick = onPublish) {
                CommonText(
                    stringResource(R.string.publish_chapter),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onSchedulePublish) {
                CommonText(
                    stringResource(R.string.schedule_publish),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            // Cancel is the only bold label in the stack, which sets it apart from the action
            // buttons above it.
            Button(onClick = onCancel) {
                CommonText(
                    stringResource(R.string.cancel),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Shows four buttons in order: preview, publish, cancel schedule, cancel. There is no
     * save-draft or author-thought entry.
     */
    @Composable
    fun ScheduledChapterActionButtons(
        onPreview: () -> Unit,
        onPublish: () -> Unit,
        onCancelSchedule: () -> Unit,
        onCancel: () -> Unit,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Button(onClick = onPreview) {
                CommonText(
                    stringResource(R.string.preview),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onPublish) {
                CommonText(
                    stringResource(R.string.publish_chapter),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            // onCancelSchedule and onCancel are separate callbacks, so the caller can undo the
            // schedule independently of simply closing the sheet.
            Button(onClick = onCancelSchedule) {
                CommonText(
                    stringResource(R.string.cancel_schedule),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            // As in the other stacks, the closing Cancel button alone uses bold text.
            Button(onClick = onCancel) {
                CommonText(
                    stringResource(R.string.cancel),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Shows three buttons in order: preview, save draft, cancel. All share the white 16sp style,
     * and only Cancel is bold.
     */
    @Composable
    fun PreviewDraftActionButtons(
        onPreview: () -> Unit,
        onSaveDraft: () -> Unit,
        onCancel: () -> Unit,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Button(onClick = onPreview) {
                CommonText(
                    stringResource(R.string.preview),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onSaveDraft) {
                CommonText(
                    stringResource(R.string.save_draft),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            Button(onClick = onCancel) {
                CommonText(
                    stringResource(R.string.cancel),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Shows the smallest stack, with only save draft and cancel. Any other action must come from a
     * different composable chosen by the caller.
     */
    @Composable
    fun DraftActionButtons(
        onSaveDraft: () -> Unit,
        onCancel: () -> Unit,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Button(onClick = onSaveDraft) {
                CommonText(
                    stringResource(R.string.save_draft),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            // Cancel comes last and in bold, matching its position and weight in every other
            // button stack here.
            Button(onClick = onCancel) {
                CommonText(
                    stringResource(R.string.cancel),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
