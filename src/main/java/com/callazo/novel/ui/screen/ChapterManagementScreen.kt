/*
 * Runs the chapter editor screen. It binds the passed view model to a top-level variable that the
 * sheets and dialogs here read, loads an existing chapter when an id is present, and shows title
 * and story fields above a footer with the last-saved time and a word count. Keyboard visibility
 * switches edit mode and marks the chapter as needing a save. Create, edit and retrieve replies
 * come back through view-model state, where effects show toasts, refresh the novel's chapter list
 * and briefly show a success overlay. A bottom sheet chosen by publish status offers preview, save
 * and publish actions, and back presses go through chapterExitButton.
 */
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.runtime.remember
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
import com.maxkeppeker.sheets.core.models.base.UseCaseState
import com.callazo.novel.R
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import java.time.ZoneId
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import kotlinx.coroutines.launch
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import com.callazo.novel.data.model.EditChapterDataResp
import com.callazo.novel.data.model.NewChapterDataResp
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TimePicker
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.State
import com.callazo.novel.data.model.CreateChapterRequest
import androidx.compose.material3.Text
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.text.TextStyle
import com.callazo.novel.util.FormatUtils
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale

// Assigned by ChapterManagementScreen and shared with the sheets of this screen
lateinit var chapterEditViewModel: ChapterEditViewModel2

/**
 * Composes the modal sheet only while showBottomSheet is true, and picks its content by
 * publishStatus. "DF" gives DraftSheet, "S" gives ScheduledSheet and "P" gives PublishedSheet. Any
 * other value gives NewSheet, which is the only sheet that receives the main view model. Swiping
 * the sheet away or tapping the scrim calls HideBottomSheetAction, so the flag that gates
 * composition is owned by the view model, not by bottomSheetState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActionBottomSheet(
    keyboardController: SoftwareKeyboardController,
    navController: NavController,
    mViewModelMain: NovelViewModel
) {

    val publishStatus by chapterEditViewModel.publishStatus.collectAsStateWithLifecycle()
    val showBottomSheet by chapterEditViewModel.showBottomSheet.collectAsStateWithLifecycle()
    // This value sets only the sheet's height fraction, 0.5 when MasterConfigObj.isPublished
    // returns true and 0.7 otherwise. It does not decide whether the sheet is shown.
    val shouldShowBottom = MasterConfigObj.isPublished(publishStatus)
    // skipPartiallyExpanded = true makes the sheet open straight to its expanded height, with no
    // half-open resting position.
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
            // Status codes are compared as plain strings. A status the view model does not
            // recognise falls into the else branch and shows the create-chapter actions.
            when (publishStatus) {
                "DF" -> DraftSheet(keyboardController, navController)
                "S" -> ScheduledSheet(keyboardController, navController)
                "P" -> PublishedSheet(keyboardController, navController)
                else -> NewSheet(keyboardController, navController, mViewModelMain)
            }
        }
    }
}


/**
 * Entry composable for the editor. On each composition it points the shared chapterEditViewModel
 * at the passed instance. It then loads the chapter once if an id is known and installs a back
 * handler that routes through chapterExitButton. Finally it lays out a Scaffold whose top bar
 * toggles between save and more-actions icons, whose bottom bar slot hosts ActionBottomSheet, and
 * whose body is EditChapterContent.
 */
@Composable
fun ChapterManagementScreen(
    viewModel: ChapterEditViewModel2,
    mViewModelMain: NovelViewModel,
    navController: NavController
) {
    // Must run before ActionBottomSheet is composed, because it and the sheets read the top-level
    // chapterEditViewModel; reading it before any assignment throws UninitializedPropertyAccessException.
    chapterEditViewModel = viewModel
    val chapterId by chapterEditViewModel.chapterId.collectAsStateWithLifecycle()
    // The Unit key means this runs once when the screen enters composition, using the chapterId
    // collected on that first frame. A chapter id set later, for example by a successful create,
    // does not trigger another load from here.
    LaunchedEffect(Unit) {
        // A null or empty id skips the retrieve call, and the fields keep whatever the view model
        // already holds.
        if (!chapterId.isNullOrEmpty())
            viewModel.retrieveEditor(EditorChapterRequest(chapterId))
    }

    // The top bar's back arrow presses this dispatcher instead of popping navigation directly, so
    // both back paths reach the BackHandler below and share the save check.
    val onBackDispatcher = LocalOnBackPressedDispatcherOwner.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val requiredSaveBeforeExit by chapterEditViewModel.requiredSaveBeforeExit.collectAsStateWithLifecycle()
    // Enabled is fixed at true, so system back is intercepted for as long as this screen is
    // composed. When no software keyboard controller is available the lambda does nothing, and the
    // back press is consumed without leaving.
    BackHandler(true) {
        keyboardController?.let {
            // The current requiredSaveBeforeExit decides the outcome. A value of 1 opens the
            // save-or-discard dialog, and any other value pops to the novel edit route.
            chapterExitButton(navController, it, requiredSaveBeforeExit)
        }
    }

    // isEditable flips the end icon. While editing, the check icon is shown unrotated. Otherwise
    // the more icon is shown rotated 90 degrees.
    val isEditable by chapterEditViewModel.editMode.collectAsStateWithLifecycle()
    val title by chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val story by chapterEditViewModel.storyInput.collectAsStateWithLifecycle()

    // The end action builds a handler with SaveChapterAction from this composition's edit mode,
    // keyboard controller, id, title and story, then invokes it at once. Each tap therefore uses
    // the values from the latest recomposition.
    Scaffold(topBar = {
        TopBar(
            title = stringResource(R.string.edit_chapters),
            modifier = Modifier
                .size(50.dp)
                .rotate(if (isEditable) 0f else 90f)
                .padding(6.dp),
            end = painterResource(if (isEditable) R.drawable.ic_check_circle_24_white else R.drawable.ic_more_white),
            onEnd = {
                SaveChapterAction(isEditable, keyboardController, chapterId, mViewModelMain, title, story)()
            },
            onBack = {
                onBackDispatcher?.onBackPressedDispatcher?.onBackPressed()
            }
        )
    }, bottomBar = {
        keyboardController?.let {
            // The sheet sits in the bottomBar slot but composes nothing visible there unless
            // showBottomSheet is true. It needs a non-null keyboard controller to be composed at
            // all.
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
 * Top-level calendar state shared by CustomCalendarView and TimerDialog. The timer dialog's
 * confirm button calls show() on it, so the date picker opens after the time is chosen. Because it
 * lives at file level, it outlives any single visit to the screen.
 */
var calendarState = UseCaseState()

/**
 * Top-level picker state that starts at 12:00 in 24-hour mode. getTimePickerTime reads it. Because
 * it is never reset here, a time picked earlier in the process is still selected on the next
 * visit.
 */
@OptIn(ExperimentalMaterial3Api::class)
var timePickerState = TimePickerState(
    initialHour = 12,
    initialMinute = 0,
    is24Hour = true // Use 24-hour format
)
/**
 * Epoch milliseconds of the chosen date's local midnight. It starts as the current time when the
 * file's top-level state is first initialised. The calendar callback writes it, and
 * convertLongToDateString reads it.
 */
var selectedDate = mutableLongStateOf(System.currentTimeMillis())
/**
 * Month-style calendar with month and year pickers, opened and closed through calendarState. A
 * picked LocalDate becomes the epoch milliseconds of its start of day in the system zone. In a
 * zone at UTC+2, for example, that instant is 22:00 UTC on the previous day, and formatting it
 * back in the same zone gives the picked date again.
 */
@Composable
fun CustomCalendarView() {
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

// Bottom sheet with the chapter's preview, author-thought, edit, publish and cancel actions.
@Composable
private fun DraftSheet(keyboardController: SoftwareKeyboardController? , navController: NavController) {
    // These are kept as State objects and read with .value inside the click lambdas, so each click
    // uses the text current at click time rather than at composition.
    val titleInputState = chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInputState = chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterIdState = chapterEditViewModel.chapterId.collectAsStateWithLifecycle()

    // Tied to this sheet's composition, so any coroutine it launches is cancelled when the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()
    val spacerPadding = 8.dp
    val bottomPadding = 12.dp
    val paddingValues = 10.dp
    Column(
        Modifier
            .fillMaxHeight()
            .padding(16.dp)
    ) {
        // The inner column holds all actions, padded 16 dp at the sides and 10 dp top and bottom.
        Column(modifier = Modifier
            .wrapContentHeight()
            .padding(start = 16.dp, end = 16.dp, top = paddingValues, bottom = paddingValues)
        ) {

            CommonText(
                stringResource(R.string.more_actions),
                color = colorResource(R.color.grey_77),
                textAlign = TextAlign.Center,
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            )

            Spacer(modifier = Modifier.height(spacerPadding))
            // Preview action. It closes the sheet and keyboard, stores the story under
            // "chapter_data" in the current back stack entry's saved state, and puts the title
            // into the route. A null or empty title or story becomes "", so the preview screen
            // never receives null for either.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    val data = if (!titleInputState.value.isNullOrEmpty()) {
                        titleInputState.value
                    }
                    else ""
                    val detail = if (!storyInputState.value.isNullOrEmpty()) {
                        storyInputState.value
                    }
                    else ""
                    navController.currentBackStackEntry?.savedStateHandle?.set("chapter_data",detail)
                    navController.navigate("preview?chapterName=$data")
                 },
                modifier = Modifier.fillMaxWidth(),
                content =ChapterManagementComposables.ReadChapterButton
            )
            Spacer(modifier = Modifier.height(spacerPadding))
            // Author-thought action. It stores the story and the top-level authorThought in saved
            // state under two keys, then passes the chapter id and title in the query string.
            // Unlike the preview button, null values are not replaced here. A string template
            // renders a null id or title as the text null.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    navController.currentBackStackEntry?.savedStateHandle?.set("chapter_data",storyInputState.value)
                    navController.currentBackStackEntry?.savedStateHandle?.set("author_thought_msg",authorThought.value)
                    navController.navigate("authorThought?chapterId=${chapterIdState.value}&chapterName=${titleInputState.value}")

                },
                modifier = Modifier.fillMaxWidth(),
                content = ChapterManagementComposables.AuthorWriteButton
            )

            HorizontalDividerWithSpacer(
                spacerHeight = spacerPadding,
                modifier = Modifier.fillMaxWidth()
            )

            CommonText(
                stringResource(R.string.content_management),
                color = colorResource(R.color.grey_77),
                textAlign = TextAlign.Center,
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            )

         Spacer(modifier = Modifier.height(spacerPadding))
            // Sends the id, title and story positionally as an edit request. The reply is handled
            // by the editChapterResponse effect in EditChapterContent, which shows a toast and on
            // success reloads the chapter and shows the overlay.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    chapterEditViewModel.editChapter(
                        EditChapterRequest(
                        chapterIdState.value,
                        titleInputState.value,
                        storyInputState.value)
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                content = ChapterManagementComposables.EditChapterButton
            )
         Spacer(modifier = Modifier.height(spacerPadding))
            // Remembered so the same lambda instance survives recomposition and is rebuilt only
            // when the keyboard controller changes. chapterEditViewModel is read when the lambda runs, so it
            // is never stale.
            val mOnClickPublishZero =  remember(keyboardController) { {
                chapterEditViewModel.setShowBottomSheet(false)
                closeKeyboard(keyboardController)
                // Setting showPublish makes EditChapterContent compose PublishDialog. This button
                // and the schedule button below differ only in the type they pass to setType: 0
                // here and 1 there.
                chapterEditViewModel.setShowPublish(true)
                chapterEditViewModel.setType(0)
            } }
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick = mOnClickPublishZero,
                    modifier = Modifier.fillMaxWidth(),
                    content = ChapterManagementComposables.PublishButton
                )
         Spacer(modifier = Modifier.height(spacerPadding))
            // Built and keyed the same way as the publish handler above, so it is recreated only
            // when the keyboard controller changes.
            val mOnClickPublishOne =  remember(keyboardController) { {
                chapterEditViewModel.setShowBottomSheet(false)
                closeKeyboard(keyboardController)
                chapterEditViewModel.setShowPublish(true)
                chapterEditViewModel.setType(1)
            } }
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick = mOnClickPublishOne,
                modifier = Modifier.fillMaxWidth(),
                content = ChapterManagementComposables.SchedulePublishButton
            )
            HorizontalDividerWithSpacer(
                spacerHeight = bottomPadding,
                modifier = Modifier.fillMaxWidth()
            )

            // Runs HideBottomSheetJob's invoke inside a coroutine from the sheet's remembered
            // scope. If the sheet leaves composition first, that coroutine is cancelled.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                  {
                    scope.launch  { with(HideBottomSheetJob) { invoke() } }
                  },
                modifier = Modifier.fillMaxWidth(),
                content =  ChapterManagementComposables.CancelButton
            )
        }
    }
}


/**
 * Main editor body. It collects the view-model flags and replies, and ties keyboard visibility to
 * edit mode. It reacts to create, edit and retrieve replies, and overlays any dialogs that are
 * flagged on. Below them it lays out the title field, a divider, the story field filling the
 * remaining height, and the word-count footer. The view model must already be bound by
 * ChapterManagementScreen.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EditChapterContent(paddingValues: PaddingValues, mViewModelMain: NovelViewModel, dispatcher: OnBackPressedDispatcherOwner?, navController: NavController) {
    val showDialog = chapterEditViewModel.showDialog.collectAsStateWithLifecycle()
    val showPublish = chapterEditViewModel.showPublish.collectAsStateWithLifecycle()
    val showTimer = chapterEditViewModel.showTimer.collectAsStateWithLifecycle()
    val showOverlay = chapterEditViewModel.showOverlay.collectAsStateWithLifecycle()
    val isExit = chapterEditViewModel.isExit.collectAsStateWithLifecycle()
    val titleInput = chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId = chapterEditViewModel.chapterId.collectAsStateWithLifecycle()
    val publishStatus = chapterEditViewModel.publishStatus.collectAsStateWithLifecycle()

    // A PanelState value, compared with PanelState.Closed below. Each change restarts the keyboard
    // effect.
    val isKeyboardOpen by keyboardAsState()

    val getEditChapterResponse = chapterEditViewModel.getEditChapterResponse.collectAsStateWithLifecycle()
    val editChapterResponse = chapterEditViewModel.editChapterResponse.collectAsStateWithLifecycle()
    val createChapterResponse = chapterEditViewModel.createChapterResponse.collectAsStateWithLifecycle()

    // On a closed panel, edit mode is turned off and softMode is set to 0. Any other state turns
    // edit mode on, sets softMode to 1 and sets requiredSaveBeforeExit to 1. Opening the keyboard
    // once is therefore enough for a later back press to ask about saving. The effect also runs
    // once on entry with the starting panel state.
    LaunchedEffect(isKeyboardOpen) {
        if (isKeyboardOpen == PanelState.Closed) {
            chapterEditViewModel.setEditMode(false)
            mViewModelMain.softMode = 0
        } else {
            chapterEditViewModel.setEditMode(true)
            chapterEditViewModel.setRequiredSaveBeforeExit(1)
            mViewModelMain.softMode = 1
        }
    }

    // Keyed on the reply value, so it runs once for each distinct reply and skips a reply equal to
    // the previous one. On status "1000" it stores the returned encoded id, or "" if data or
    // chapter is absent. It then refreshes the chapter list, sets status "DF" so the sheet
    // switches to DraftSheet, sets requiredSaveBeforeExit to 2 so back no longer prompts, and
    // shows the overlay. The cast requires data to be null or a NewChapterDataResp.
    LaunchedEffect(createChapterResponse.value) {
        val baseModel = createChapterResponse.value
        if (baseModel != null) {
            ToastUtils.showToast(baseModel.message)
            if (baseModel.statusCode == "1000") {
                chapterEditViewModel.setChapterId((baseModel.data as NewChapterDataResp?)?.chapter?.encodedId ?: "")
                mViewModelMain.getChapterList(NewChapterRequest(mViewModelMain.novelId))

                chapterEditViewModel.setPublishStatus("DF")
                chapterEditViewModel.setRequiredSaveBeforeExit(2)
                chapterEditViewModel.setShowOverlay(true)
            } else {
                // Any other status code keeps requiredSaveBeforeExit at 1, so back still asks
                // about saving, and no success overlay is shown.
                chapterEditViewModel.setRequiredSaveBeforeExit(1)
                chapterEditViewModel.setShowOverlay(false)
            }
        }
    }

    // Runs during composition apply each time the edit reply changes, and its dispose step does
    // nothing. On "1000" it refreshes the chapter list and reloads the chapter by the current id,
    // which feeds the retrieve effect below. It then clears the save requirement by setting 2 and
    // shows the overlay. On failure it sets 1 and hides the overlay.
    DisposableEffect(editChapterResponse.value) {
        val baseModel = editChapterResponse.value
        if (baseModel != null) {
            ToastUtils.showToast(baseModel.message)
            if (baseModel.statusCode == "1000") {
                mViewModelMain.getChapterList(NewChapterRequest(mViewModelMain.novelId))

                chapterEditViewModel.retrieveEditor(EditorChapterRequest(chapterId.value))
                chapterEditViewModel.setRequiredSaveBeforeExit(2)
                chapterEditViewModel.setShowOverlay(true)
            } else {
                chapterEditViewModel.setRequiredSaveBeforeExit(1)
                chapterEditViewModel.setShowOverlay(false)
            }
        }
        onDispose { }
    }

    // Handles the retrieve reply. On "1000" it copies the chapter into the view model: chapterInfo
    // for the footer, then the title and story (defaulting to ""). It also sets the top-level
    // authorThought and the publish status, which defaults to "DF" and so chooses the sheet. A
    // failed retrieve shows its message as a toast, and a successful one shows none. The casts
    // require data to be null or an EditChapterDataResp.
    DisposableEffect(getEditChapterResponse.value) {
        val baseModel = getEditChapterResponse.value
        if (baseModel != null) {
            if (baseModel.statusCode == "1000") {
                (baseModel.data as EditChapterDataResp?)?.let { chapterEditViewModel.setChapterInfo(it) }
                chapterEditViewModel.setTitleInput((baseModel.data as EditChapterDataResp?)?.chapter?.chapterName ?: "")
                chapterEditViewModel.setStoryInput((baseModel.data as EditChapterDataResp?)?.chapter?.data ?: "")
                authorThought.value = (baseModel.data as EditChapterDataResp?)?.chapter?.authorThought
                chapterEditViewModel.setPublishStatus((baseModel.data as EditChapterDataResp?)?.chapter?.publishStatus ?: "DF")
            } else {
                ToastUtils.showToast(baseModel.message)
            }
        }
        onDispose { }
    }

    // consumeWindowInsets(paddingValues) marks the Scaffold padding as already applied. imePadding
    // then adds only the part of the keyboard inset beyond it, keeping the fields above the
    // keyboard without double padding.
    Box(
        modifier = Modifier
            .background(Color.White)
            .padding(paddingValues)
            .fillMaxSize()
            .consumeWindowInsets(paddingValues)
            .imePadding()
    ) {
        // Each dialog is composed while its own view-model flag is true, and the flags are
        // independent, so more than one can be shown at once.
        if (showDialog.value) {
            SaveOrDiscardDialog(navController)
        }
        if (showPublish.value) {
            PublishDialog(navController)
        }
        if (showTimer.value) {
            TimerDialog()
        }
        if (showOverlay.value) {
            // Full-screen layer that swallows touches while the success icon is shown
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) { }
                    .background(Color.Transparent)
                    .zIndex(10f)
            ) {
                // Centred 100 dp check mark drawn on the touch-swallowing layer, and raised by
                // zIndex above the input column.
                Image(
                    painter = painterResource(id = R.drawable.ic_round_edge_check_box_24_white),
                    contentDescription = "success image",
                    modifier = Modifier
                        .shadow(2.dp)
                        .zIndex(10f)
                        .size(100.dp)
                        .align(Alignment.Center)
                )
                // Starts when the overlay enters composition and hides it after 1000 ms. If isExit
                // is true at that point, it presses back through the dispatcher. That reaches the
                // BackHandler, and because a successful save has set requiredSaveBeforeExit to 2,
                // it pops to the novel edit route. If the overlay is removed earlier, the effect
                // is cancelled and neither step runs.
                LaunchedEffect(Unit) {
                    delay(1000)
                    chapterEditViewModel.setShowOverlay(false)
                    if (isExit.value) {
                        dispatcher?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        }

        // The title field takes the focus when the editor opens.
        val titleFocus = remember { FocusRequester() }
        // Runs after the first composition is applied, so the focusRequester modifier below is
        // already attached when focus is requested.
        LaunchedEffect(Unit) { titleFocus.requestFocus() }
        Column(
            modifier = Modifier.padding(top = 16.dp).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title field bound to titleInput, with each change passed to SetTitleInputAction.
            // Typing is enabled when the view model's isEnabled is true or the chapter is a draft
            // ("DF").
            LargeAreaInputField(
                value = titleInput.value,
                placeholder = stringResource(id = R.string.chapter_title),
                onValueChange = { com.callazo.novel.ui.screen.SetTitleInputAction(it) },
                modifier = Modifier
                    .focusRequester(titleFocus)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                placeholderStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = 24.sp),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = 24.sp
                ),
                keyboardEnabled = chapterEditViewModel.isEnabled.value || publishStatus.value == "DF",
            )

            HorizontalDividerWithSpacer(bottomSpacerHeight = 8.dp,
                modifier = Modifier.fillMaxWidth().padding(0.dp))

            // weight(1f) lets the story field take all height left in the column, which keeps
            // WordCountBottom pinned at the bottom. It uses the same enable rule as the title
            // field.
            LargeAreaInputField(
                value = storyInput.value,
                placeholder = stringResource(id = R.string.start_writing_story),
                onValueChange = { com.callazo.novel.ui.screen.SetStoryInputAction(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                placeholderStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = 20.sp),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = 20.sp
                ),
                keyboardEnabled = chapterEditViewModel.isEnabled.value || publishStatus.value == "DF",
            )
            // The footer reads the story and chapter info from the view model itself, so it
            // recounts whenever the story text changes.
            WordCountBottom()
        }
    }
}


/**
 * Sheet for status "S". It offers a preview, a publish action identical to the draft sheet's (type
 * 0), a save-to-draft edit, and a close button. The lists here are read through .value inside the
 * click lambdas, so clicks send the text current at click time.
 */
@Composable
private fun ScheduledSheet(
    keyboardController: SoftwareKeyboardController,
    navController: NavController,
) {
    val titleInput = chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId = chapterEditViewModel.chapterId.collectAsStateWithLifecycle()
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
            // "chapter_data" in the current back stack entry's saved state. A null title becomes
            // "", so the route is "preview?chapterName=" rather than containing the text "null".
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    val chName = if (!titleInput.value.isNullOrEmpty()) titleInput.value else ""
                    val chContent = if (!storyInput.value.isNullOrEmpty()) storyInput.value else ""
                    navController.currentBackStackEntry?.savedStateHandle?.set(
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

            // Opens PublishDialog through showPublish with type 0, exactly as the draft sheet's
            // publish button does.
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    chapterEditViewModel.setShowPublish(true)
                    chapterEditViewModel.setType(0)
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

            // Save-to-draft sends the id, title, story and the top-level authorThought with
            // publish_status "DF". On success the reload that follows sets publishStatus from the
            // server's reply, and that value picks the sheet shown the next time it opens.
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    chapterEditViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = chapterId.value,
                            chapterName = titleInput.value,
                            data = storyInput.value,
                            authorThought = authorThought.value,
                            publish_status = "DF"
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

            // Runs HideBottomSheetTask's invoke in a coroutine from this sheet's scope.
            Button(
                onClick = {
                    coroutineScope.launch { with(HideBottomSheetTask) { invoke() } }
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
 * Time picker inside an AlertDialog bound to the top-level timePickerState. Confirm hides this
 * dialog and opens the calendar, so the flow picks the time first and then the date. Back or an
 * outside tap calls HideTimerAction without opening the calendar, and the picked time stays in
 * timePickerState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimerDialog() {
    AlertDialog(
        onDismissRequest = { HideTimerAction() },
        text = { TimePicker(state = timePickerState) },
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
                    HideTimerAction()
                    calendarState.show()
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


/**
 * Returns the current value of the given state. Called during composition or inside a snapshot
 * observer, this read registers a dependency on that state.
 */
private fun editChapterContentLambda2(s: State<PanelState>): PanelState {
    return s.value
}


/**
 * Sheet for any status other than "DF", "S" or "P". The first button sends a create request with
 * the main view model's novelId, the title and the story. That reply is handled by the
 * createChapterResponse effect, which stores the new id and sets status "DF". The second button
 * only runs the hide routine.
 */
@Composable
private fun NewSheet(
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    mViewModelMain: NovelViewModel
) {
    val titleInput = chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            CommonText(
                text = stringResource(R.string.more_actions),
                color = colorResource(R.color.grey_77),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                ),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // Title and story are sent as they are, null or empty included. The sheet and keyboard
            // are closed before the request starts.
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    chapterEditViewModel.createNewChapter(
                        CreateChapterRequest(
                            mViewModelMain.novelId,
                            titleInput.value, storyInput.value
                        )
                    )
                },
                modifier = Modifier
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color)
                )
            ) {
                CommonText(
                    text = stringResource(R.string.action_draft_ms),
                    modifier = Modifier
                        .wrapContentWidth(),
                    color = Color.Blue,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = {
                    scope.launch {
                        // Invokes HideBottomSheetCoroutine in a coroutine that is cancelled if
                        // this sheet leaves composition.
                        with(HideBottomSheetCoroutine) { invoke() }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color)
                )
            ) {
                CommonText(
                    text = stringResource(R.string.action_published_ms),
                    modifier = Modifier
                        .wrapContentWidth(),
                    color = Color.Green,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}


/**
 * Sheet for status "P", with preview, save-draft and a final button that runs the hide routine.
 * The fields are delegated with by, so each use inside a click lambda reads the state at click
 * time.
 */
@Composable
private fun PublishedSheet(keyboardController: SoftwareKeyboardController?, navController: NavController) {
    val titleInput by chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput by chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId by chapterEditViewModel.chapterId.collectAsStateWithLifecycle()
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
            // A null title or story becomes "" before it is placed in the route or saved state, as
            // in the other preview buttons.
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)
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
            // Only the id, title and story are set on this edit request. The author thought and
            // publish status are left to the request's own defaults.
            Button(
                onClick = {
                    chapterEditViewModel.setShowBottomSheet(false)

                    closeKeyboard(keyboardController)
                    chapterEditViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = chapterId,
                            chapterName = titleInput,
                            data = storyInput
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
            Button(
                onClick = {
                    coroutineScope.launch {
                        // Invokes HideBottomSheetScope in a coroutine from the sheet's remembered
                        // scope.
                        with(HideBottomSheetScope) { invoke() }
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
 * Shown while showDialog is true, which chapterExitButton sets when requiredSaveBeforeExit is 1.
 * Save sends an edit with nulls turned into "" and closes the dialog. On success the reply effect
 * shows the overlay, and its timer presses back if isExit is set. Don't save closes the dialog,
 * clears the chapter data in the view model and pops one back stack entry.
 */
@Composable
private fun SaveOrDiscardDialog(
    navController: NavController
) {
    val titleInput by chapterEditViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput by chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId by chapterEditViewModel.chapterId.collectAsStateWithLifecycle()

    AlertDialog(
        onDismissRequest = {
            chapterEditViewModel.setShowDialog(false)
        },
        confirmButton = {
            Button(
                onClick = {
                    chapterEditViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = chapterId ?: "",
                            chapterName = titleInput ?: "",
                            data = storyInput ?: ""
                        )
                    )

                    chapterEditViewModel.setShowDialog(false)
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
                    chapterEditViewModel.setShowDialog(false)
                    chapterEditViewModel.resetChapterData()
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


/**
 * Formats the picker's hour and minute as two-digit "HH:mm". For example, 9 and 5 give "09:05",
 * while 14 and 30 give "14:30".
 */
@ExperimentalMaterial3Api
fun getTimePickerTime(): String {
    var timerHour: String? = null
    var timerMinutes: String ?= null
    // Values 0 to 9 get a leading "0", and larger values are used as they are. The hour below is
    // handled the same way.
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

/**
 * Formats selectedDate, a millisecond count, as "yyyy-MM-dd" in the default locale and default
 * time zone. Since the calendar stored local midnight in the system zone, formatting it in that
 * zone gives the picked calendar day.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun convertLongToDateString(): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return formatter.format(selectedDate.value)
}

/**
 * Joins the formatted date, a space, and the picker time with seconds fixed at ":00". For example,
 * a time of 09:05 gives "<date> 09:05:00". The joined text is then passed to LocalDateTime.parse.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun convertSelectionIntoDateTime(): LocalDateTime {
    val formatDate = convertLongToDateString()
    val formatTime = "${getTimePickerTime()}:00"
    return LocalDateTime.parse(StringBuilder().append(formatDate).append(" ").append(formatTime).toString())
}

// Counts alphanumeric runs plus line breaks.
fun countWords(input: String): Int {
    val engWord = Regex("[a-zA-Z0-9]+").findAll(input).count()
    var newLine = 0;
    // Every '\n' adds one, including blank lines and a trailing line break.
    for(char in input) {
        if(char == '\n')
            newLine++
    }
    return engWord + newLine
}

/**
 * Footer row with the formatted last-saved time on the left and the word count on the right,
 * separated by a weighted spacer. It recomposes when the story or chapterInfo changes, and the
 * count rescans the whole story each time.
 */
@Composable
private fun WordCountBottom() {
    val storyInput by chapterEditViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterInfo: EditChapterDataResp? by chapterEditViewModel.chapterInfo.collectAsStateWithLifecycle()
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
        // Uses the loaded chapter's updated field, or "" when no chapter info has been retrieved
        // yet, as with a chapter that has not been saved.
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

/**
 * A getExitSelection of 1, set whenever the keyboard has opened or a save failed, shows the
 * save-or-discard dialog and hides the keyboard. Any other value, such as 2 after a successful
 * save, pops straight back to the novel edit route.
 */
private fun chapterExitButton(navController: NavController, keyboardController: SoftwareKeyboardController?, getExitSelection: Int) {
    if(getExitSelection == 1) {
        chapterEditViewModel.setShowDialog(true)
        closeKeyboard(keyboardController)
    }else{
        // With inclusive false, the "screen edit novel" destination stays on top. If that route is
        // not on the back stack, NavController pops nothing.
        navController.popBackStack("screen edit novel", false)

    }
}
