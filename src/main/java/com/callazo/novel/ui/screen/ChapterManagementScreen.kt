package com.callazo.novel.ui.screen

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.maxkeppeler.sheets.calendar.CalendarDialog
import com.maxkeppeler.sheets.calendar.models.CalendarConfig
import com.maxkeppeler.sheets.calendar.models.CalendarSelection
import com.maxkeppeler.sheets.calendar.models.CalendarStyle
import com.maxkeppeler.sheets.core.models.base.UseCaseState
import com.callazo.novel.R
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import java.time.ZoneId

// Assigned by ChapterManagementScreen and shared with the sheets of this screen
lateinit var mViewModel: ChapterEditViewModel2

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActionBottomSheet(
    keyboardController: SoftwareKeyboardController,
    navController: NavController,
    mViewModelMain: NovelViewModel
) {

    val publishStatus by mViewModel.publishStatus.collectAsStateWithLifecycle()
    val showBottomSheet by mViewModel.showBottomSheet.collectAsStateWithLifecycle()
    // Published chapters get a half-height sheet; all others get 0.7 of the height.
    val shouldShowBottom = MasterConfigObj.isPublished(publishStatus)
    // Skipping the partial state makes the sheet open fully expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { HideBottomSheetAction() },
            modifier = Modifier
                .fillMaxHeight(fraction = if (shouldShowBottom) 0.5f else 0.7f),
            sheetState = bottomSheetState
        ) {
            // Any status other than these three codes, including null or empty, opens NewSheet.
            when (publishStatus) {
                "DF" -> DraftSheet(keyboardController, navController)
                "S" -> ScheduledSheet(keyboardController, navController)
                "P" -> PublishedSheet(keyboardController, navController)
                else -> NewSheet(keyboardController, navController, mViewModelMain)
            }
        }
    }
}


@Composable
fun ChapterManagementScreen(
    viewModel: ChapterEditViewModel2,
    mViewModelMain: NovelViewModel,
    navController: NavController
) {
    // Must run before ActionBottomSheet is composed, because it and the sheets read the top-level
    // mViewModel; reading it before any assignment throws UninitializedPropertyAccessException.
    mViewModel = viewModel
    val chapterId by mViewModel.chapterId.collectAsStateWithLifecycle()
    // Keyed on Unit, so this runs once per entry into composition with the chapterId seen then;
    // later chapterId changes do not reload. A null or empty id skips the load.
    LaunchedEffect(Unit) {
        if (!chapterId.isNullOrEmpty())
            viewModel.retrieveEditor(EditorChapterRequest(chapterId))
    }

    val onBackDispatcher = LocalOnBackPressedDispatcherOwner.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val requiredSaveBeforeExit by mViewModel.requiredSaveBeforeExit.collectAsStateWithLifecycle()
    // Always enabled, so every back press is consumed; with no keyboard controller it does
    // nothing.
    BackHandler(true) {
        keyboardController?.let {
            chapterExitButton(navController, it, requiredSaveBeforeExit)
        }
    }

    val isEditable by mViewModel.editMode.collectAsStateWithLifecycle()
    val title by mViewModel.titleInput.collectAsStateWithLifecycle()
    val story by mViewModel.storyInput.collectAsStateWithLifecycle()

    Scaffold(topBar = {
        TopBar(
            title = stringResource(R.string.edit_chapters),
            modifier = Modifier
                .size(50.dp)
                .rotate(if (isEditable) 0f else 90f)
                .padding(6.dp),
            end = painterResource(if (isEditable) R.drawable.ic_check_circle_24_white else R.drawable.ic_more_white),
            onEnd = {
                SaveChapterAction(isEditable, keyboardController, chapterId, mViewModelMain, title, story)
            },
            onBack = {
                BackPressAction(onBackDispatcher)
            }
        )
    }, bottomBar = {
        keyboardController?.let {
            // The sheet is composed only when a keyboard controller is available.
            ActionBottomSheet(it, navController, mViewModelMain)
        }
    }) { paddingValues ->
        EditChapterContent(paddingValues, mViewModelMain, onBackDispatcher, navController)
    }
}

// Sheet Content related Setup
// Responsible Calendar View
val authorThought = mutableStateOf<String?>(null)

/**
 * Top-level, so this state outlives the screen and is shared by every instance.
 */
var calendarState = UseCaseState()

@OptIn(ExperimentalMaterial3Api::class)
var timePickerState = TimePickerState(
    initialHour = 12,
    initialMinute = 0,
    is24Hour = true // Use 24-hour format
)
/**
 * Holds the current time, not midnight, until a date is picked.
 */
var selectedDate = mutableLongStateOf(System.currentTimeMillis())
@Composable
fun CustomCalendarView() {
    // A picked date is stored as the epoch millis of that day's midnight in the device's zone.
    CalendarDialog(
        state = calendarState,
        config = CalendarConfig(
            style = CalendarStyle.MONTH,
            monthSelection = true,
            yearSelection = true
        ),
        selection = CalendarSelection.Date { date ->
            selectedDate.longValue = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }
    )
}
