/*
 * Publishes a chapter either at once or at a scheduled time, sending an EditChapterRequest through
 * chapterEditViewModel. All inputs are State holders read at invoke time, so the request carries
 * the latest title, text and author thought. The scheduled path combines the calendar date in
 * selectedDate with the hour and minute from timePickerState and refuses times that are not more
 * than five minutes ahead.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.runtime.State
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.util.ToastUtils
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class PublishChapterAction(
    private val type: State<Number>,
    private val chapterId: State<String>,
    private val titleInput: State<String>,
    private val storyInput: State<String>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // These run before the type check, so the sheet closes and the exit flag is set even when
        // a scheduled time is later rejected.
        chapterEditViewModel.setShowPublish(false)
        chapterEditViewModel.setIsExit(true)
        // Type 0 publishes now with status "P"; any other value schedules the chapter.
        if (type.value.toInt() == 0) {
            chapterEditViewModel.editChapter(
                (EditChapterRequest(
                    chapterId.value,
                    titleInput.value,
                    storyInput.value,
                    authorThought.value,
                    publish_status = "P"
                ))
            )
        } else {
            // Only the year, month and day of selectedDate are used, read in the device's time
            // zone; its stored time of day is dropped here.
            val date =
                Instant.ofEpochMilli(selectedDate.value).atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
            val selectedDateTime =
                LocalDateTime.of(
                    date.year,
                    date.month,
                    date.dayOfMonth,
                    timePickerState.hour,
                    timePickerState.minute
                )
            val now = LocalDateTime.now()
            val startTime = now.plusMinutes(5)
            // The chosen time must be strictly after now plus five minutes; at 10:00:30 the limit
            // is 10:05:30, so 10:05 is refused and 10:06 goes through.
            if (!selectedDateTime.isAfter(startTime)) {
                ToastUtils.showToast(context.getString(R.string.five_minutes_constraint))
            } else {
                // The schedule string is the date from convertLongToDateString, a space, the time
                // from getTimePickerTime and ":00" for seconds, sent with status "S".
                chapterEditViewModel.editChapter(
                    (EditChapterRequest(
                        chapterId.value,
                        titleInput.value,
                        storyInput.value,
                        authorThought.value,
                        "${convertLongToDateString()} ${getTimePickerTime()}:00",
                        "S"
                    ))
                )
            }
        }
    }
}
