package com.callazo.novel.ui.screen

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterDataResp
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.util.FormatUtils
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale

/**
 * Must be assigned before WordCountBottom or chapterExitButton runs, or access throws
 * UninitializedPropertyAccessException.
 */
private lateinit var mViewModel: ChapterEditViewModel2

@OptIn(ExperimentalMaterial3Api::class)
private var timePickerState: TimePickerState = TimePickerState(12, 0, true)

/**
 * File-level state, so it outlives the screen and is shared by every use of it. It starts at the
 * time this file's statics first load.
 */
private var selectedDate: MutableLongState = mutableLongStateOf(System.currentTimeMillis())

@ExperimentalMaterial3Api
private fun getTimePickerTime(): String {
    var timerHour: String? = null
    var timerMinutes: String ?= null
    // Pads to two digits, e.g. hour 9 and minute 5 give "09:05".
    timerMinutes = if (timePickerState.minute < 10) {
        "0"+timePickerState.minute.toString()
    } else {
        timePickerState.minute.toString()
    }
    timerHour = if (timePickerState.hour < 10) {
        "0"+timePickerState.hour.toString()
    } else {
        timePickerState.hour.toString()
    }
    return "$timerHour:$timerMinutes"
}

@RequiresApi(Build.VERSION_CODES.O)
private fun convertLongToDateString(): String {
    // The day is taken in the device's default time zone.
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return formatter.format(selectedDate.value)
}

@OptIn(ExperimentalMaterial3Api::class)
private fun convertSelectionIntoDateTime(): LocalDateTime {
    val formatDate = convertLongToDateString()
    // The picker has no seconds, so they are always zero.
    val formatTime = "${getTimePickerTime()}:00"
    return LocalDateTime.parse(StringBuilder().append(formatDate).append(" ").append(formatTime).toString())
}

// Counts alphanumeric runs plus line breaks.
fun countWords(input: String): Int {
    // Only ASCII letters and digits form runs, so other characters act only as separators. For
    // example, "Hi there\nok 42" gives 4 runs plus 1 line break, which is 5. Empty input gives 0.
    val engWord = Regex("[a-zA-Z0-9]+").findAll(input).count()
    var newLine = 0;
    for(char in input) {
        if(char == '\n')
            newLine++
    }
    return engWord + newLine
}

@Composable
private fun WordCountBottom() {
    val storyInput by mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterInfo: EditChapterDataResp? by mViewModel.chapterInfo.collectAsStateWithLifecycle()
    HorizontalDividerWithSpacer(
        spacerHeight = 8.dp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp)
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 12.dp
            )
    ) {
        // A missing chapter or update time passes an empty string to the formatter.
        val timeText = FormatUtils().formatDateWithFormat(chapterInfo?.chapter?.updated ?: "")
        CommonText(
            text = stringResource(R.string.last_saved_at, timeText),
            modifier = Modifier
                .wrapContentWidth(),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp
            )
        )
        Spacer(Modifier.weight(1f))
        CommonText(
            text = stringResource(
                R.string.number_of_words, countWords(
                    storyInput
                )
            ),
            modifier = Modifier
                .wrapContentWidth(),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp
            )
        )
    }
}

private fun chapterExitButton(navController: NavController, keyboardController: SoftwareKeyboardController?, getExitSelection: Int) {
    // 1 asks for confirmation and hides the keyboard. Any other value pops back to the edit route,
    // keeping that destination.
    if(getExitSelection == 1) {
        mViewModel.setShowDialog(true)
        closeKeyboard(keyboardController)
    }else{
        navController.popBackStack("screen edit novel", false)

    }
}
