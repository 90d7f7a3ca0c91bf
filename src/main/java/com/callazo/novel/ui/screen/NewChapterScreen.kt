/*
 * Builds a Compose screen for writing a chapter title and body and sending them to
 * `CreateChapterViewModel.createNewChapter`, with a save-or-discard prompt on exit. All screen
 * state is held in file-level mutable states, so every composable here reads and writes the same
 * values, and they outlive the screen until `resetValues` clears them. A keyboard observer
 * switches edit mode on and off; opening the keyboard marks the draft as unsaved
 * (`requiredSaveBeforeExit` = 1). A response with status "1000" marks the draft saved (2),
 * refreshes the chapter list and shows a one-second check overlay. Back presses go through
 * `exitButton`, which either opens the save dialog or resets state and pops to "screen edit
 * novel". Confirming the dialog saves first and replays the back press once the success response
 * arrives.
 */
package com.callazo.novel.ui.screen

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.CreateChapterViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * These flags are top-level, not remembered, so they are not reset when the screen leaves
 * composition; `resetValues` is the only place that clears them together.
 */
private val editMode = mutableStateOf(false)
private val showDialog = mutableStateOf(false)
private val isExit = mutableStateOf(false)
/**
 * Save state of the draft: 0 = untouched since reset, 1 = edited or last save failed (exit must
 * prompt), 2 = last save succeeded (exit leaves directly).
 */
private val requiredSaveBeforeExit = mutableIntStateOf(0)
private val showOverlay = mutableStateOf(false)

/**
 * The title and body text are kept here, so they survive recomposition and a return to this screen
 * unless `resetValues` ran first.
 */
private var titleInput = mutableStateOf("")
private var storyInput = mutableStateOf("")
private var showBottomSheet = mutableStateOf(false)
/**
 * Written by the keyboard observer, which stores the navigation-bar bottom inset here rather than
 * the measured keypad height; `resetValues` does not clear it.
 */
var keyboardHeight: MutableIntState = mutableIntStateOf(0)


/**
 * Wires the shared state to the top bar, the bottom sheet and the content, using both view models.
 */
@Composable
fun NewChapterScreen(
    mViewModel: CreateChapterViewModel, mViewModelMain: NovelViewModel, navController: NavHostController
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val dispatcher = LocalOnBackPressedDispatcherOwner.current
    val view = LocalView.current

    // The handler is always enabled, so every system back press and the top bar's back arrow,
    // which dispatches through the same dispatcher, end up in `exitButton`. If no keyboard
    // controller is available, the press is swallowed and nothing happens.
    BackHandler(true) {
        keyboardController?.let { exitButton(navController, mViewModel, it) }
    }

    // The end icon switches with `editMode`: a check icon while typing, and the "more" icon
    // rotated 90 degrees otherwise.
    Scaffold(topBar = {
        TopBar(title = stringResource(id = R.string.edit_chapters),
            oddModifier = Modifier
                .size(50.dp)
                .rotate(if (editMode.value) 0f else 90f)
                .padding(6.dp),
            iconButton3 = painterResource(
                id = if (editMode.value) R.drawable.ic_check_circle_24_white else R.drawable.ic_more_white),
            onBackPressAction = { dispatcher?.onBackPressedDispatcher?.onBackPressed() },
            onEndButtonPress3 = {
                if (editMode.value) {
                    // The keyboard is hidden before saving; this makes the observer report Closed,
                    // which turns `editMode` back off.
                    closeKeyboard(keyboardController)
                    mViewModel.createNewChapter(
                        CreateChapterRequest(
                            mViewModelMain.novelId,
                            chapterName = titleInput.value,
                            data = storyInput.value
                        )
                    )
                } else {
                    // Outside edit mode the end button only opens the actions sheet; it does not
                    // save.
                    showBottomSheet.value = true
                }
            })
    }, bottomBar = {
        keyboardController?.let {
            // The sheet is placed in the bottom bar slot, but it renders nothing until
            // `showBottomSheet` becomes true.
            ActionBottomSheet(
                keyboardController = it, mViewModel = mViewModel, mViewModelMain = mViewModelMain
            )
        }
    }, content = { paddingValues ->
        NewChapterContent(paddingValues, mViewModel, mViewModelMain, dispatcher, navController)
    })


}

/**
 * Modal sheet with two actions, shown only while `showBottomSheet` is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActionBottomSheet(
    keyboardController: SoftwareKeyboardController,
    mViewModel: CreateChapterViewModel,
    mViewModelMain: NovelViewModel
) {
    val coroutineScope = rememberCoroutineScope()

    // Dismissing the sheet by swiping or tapping outside only clears the flag; the draft is left
    // as it is.
    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            modifier = Modifier.height(250.dp)
        ) {

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(16.dp)
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                ) {
                    CommonText(
                        stringResource(id = R.string.more_actions),
                        color = colorResource(R.color.grey_77),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp, fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Does the same save as the top bar's check button, but closes the sheet
                    // first.
                    TextButton(
                        onClick = {
                            showBottomSheet.value = false
                            closeKeyboard(keyboardController)

                            mViewModel.createNewChapter(
                                CreateChapterRequest(
                                    mViewModelMain.novelId,
                                    chapterName = titleInput.value,
                                    data = storyInput.value
                                )
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.textButtonColors(containerColor = colorResource(R.color.default_color))
                    ) {
                        Text(text = "Save on B-folder")
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // Only hides the sheet; the title, body and save state are left untouched.
                    TextButton(
                        onClick = {
                            coroutineScope.launch { showBottomSheet.value = false }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.textButtonColors(containerColor = colorResource(R.color.default_color))
                    ) {
                        Text(text = "Discard note")
                    }
                }

            }
        }
    }
}

/**
 * Hosts the two input fields and reacts to keyboard changes and to save responses.
 */
@Composable
private fun NewChapterContent(
    paddingValues: PaddingValues,
    mViewModel: CreateChapterViewModel,
    mViewModelMain: NovelViewModel,
    dispatcher: OnBackPressedDispatcherOwner?,
    navController: NavHostController,
) {
    val isKeyboardOpen by keyboardAsState() // Our keyboard observer
    val createChapterResponse = mViewModel.createChapterResponse.collectAsStateWithLifecycle()

    // Re-runs each time the keyboard state changes. Closing the keyboard ends edit mode but leaves
    // `requiredSaveBeforeExit` as it is, so an unsaved draft still prompts on exit.
    LaunchedEffect(isKeyboardOpen) {
        if (isKeyboardOpen == PanelState.Closed) editMode.value = false
        else {
            editMode.value = true
            // Any keyboard opening counts as an edit, even if no text is changed, so a later back
            // press shows the dialog.
            requiredSaveBeforeExit.intValue = 1
        }
    }
    // Restarts only when the response value changes; a null response does nothing. Every non-null
    // response shows its message as a toast, whatever its status.
    LaunchedEffect(createChapterResponse.value) {
        createChapterResponse.value?.let { response ->
            ToastUtils.showToast(response.message)

            // Only the status string "1000" counts as success; any other code, including an empty
            // one, takes the failure branch.
            if (response.statusCode == "1000") {
                mViewModelMain.getChapterList(NewChapterRequest(mViewModelMain.novelId))
                requiredSaveBeforeExit.intValue = 2
                showOverlay.value = true
                // `isExit` is set only by the dialog's Yes button. Because the state is now 2, the
                // replayed back press reaches `exitButton`'s direct-exit branch instead of
                // reopening the dialog.
                if (isExit.value) {
                    dispatcher?.onBackPressedDispatcher?.onBackPressed()
                }
            } else {
                // A failed save leaves the draft marked unsaved, so the next exit asks again.
                requiredSaveBeforeExit.intValue = 1
                showOverlay.value = false
            }
        }
    }

    Box(
        modifier = Modifier
            .background(Color.White)
            .padding(paddingValues)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn inside the content box, so it appears only while this content is composed.
        if (showDialog.value) {
            SaveOrDiscardDialog(navController, mViewModel, mViewModelMain)
        }

        // A black full-screen layer with the success check. Its `zIndex` of 10 draws it above the
        // input column, which comes later among the box's children.
        if (showOverlay.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {}
                    .background(Color.Black)
                    .zIndex(10f),
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painterResource(id = R.drawable.ic_round_edge_check_box_24_white),
                    contentDescription = "success image",
                    modifier = Modifier
                        .shadow(2.dp)
                        .zIndex(10f)
                        .size(100.dp)
                        .align(Alignment.Center)
                )
                // Runs once each time the overlay enters composition and hides it after 1000 ms.
                LaunchedEffect(Unit) {
                    delay(1000)
                    showOverlay.value = false
                }
            }
        }

        // Title field on top, a divider, then the body field, which fills the remaining height.
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxSize(), horizontalAlignment = Alignment.Start
        ) {
            // Single-line title field that writes straight into the shared `titleInput`.
            LargeAreaInputField(
                value = titleInput.value,
                placeholder = stringResource(R.string.chapter_title),
                onValueChange = { titleInput.value = it },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                textStyle = MaterialTheme.typography.headlineSmall.copy(
                    fontSize = 24.sp, color = colorResource(R.color.black_3a3a3c)
                ),
                placeholderStyle = MaterialTheme.typography.headlineSmall.copy(fontSize = 24.sp),
            )
            HorizontalDividerWithSpacer(
                spacerHeight = 8.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
            )
            // Multi-line body field that writes into the shared `storyInput`.
            LargeAreaInputField(
                value = storyInput.value,
                placeholder = stringResource(R.string.start_writing_story),
                onValueChange = { storyInput.value = it },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                textStyle = MaterialTheme.typography.headlineSmall.copy(
                    fontSize = 20.sp, color = colorResource(R.color.black_3a3a3c)
                ),
                placeholderStyle = MaterialTheme.typography.headlineSmall.copy(fontSize = 20.sp),
            )
        }
    }
}

/**
 * Prompt shown when leaving with unsaved changes; it offers to save or to leave.
 */
@Composable
private fun SaveOrDiscardDialog(
    navController: NavHostController, mViewModel: CreateChapterViewModel, mViewModelMain: NovelViewModel
) {
    // Yes sets `isExit` and saves; the exit itself happens later, in the response effect, and only
    // on status "1000". No clears all state, cancels every coroutine in the view model's scope and
    // pops back to "screen edit novel" while keeping that entry. Dismissing the dialog only hides
    // it and stays on the screen.
    AlertDialog(onDismissRequest = { showDialog.value = false }, confirmButton = {
        TextButton(
            onClick = {
                showDialog.value = false
                isExit.value = true
                mViewModel.createNewChapter(
                    CreateChapterRequest(
                        mViewModelMain.novelId, chapterName = titleInput.value, data = storyInput.value
                    )
                )
            },
            colors = ButtonDefaults.textButtonColors(containerColor = Color.Black)
        ) { Text("Yes") }
    }, dismissButton = {
        TextButton(
            onClick = {
                showDialog.value = false
                resetValues()
                mViewModel.viewModelScope.cancel()
                navController.popBackStack("screen edit novel", false)
            },
            colors = ButtonDefaults.textButtonColors(containerColor = Color.Black)
        ) { Text("No") }
    }, title = { Text("Save Changes") }, text = {
        Text("You have unsaved changes! Do you want to save before exiting?")
    }, containerColor = Color.White, properties = DialogProperties(
        dismissOnBackPress = true, dismissOnClickOutside = true
    )
    )
}

/**
 * Two-state result of the keyboard observer.
 */
enum class PanelState { Opened, Closed }

/**
 * Reports whether the soft keyboard is showing by watching the global layout of the current view.
 * The returned state starts as Closed until the first layout pass.
 */
@Composable
fun keyboardAsState(): State<PanelState> {
    val view = LocalView.current
    // Read during composition. The listener keeps the value from the composition in which the
    // effect started, because the effect is keyed only on `view`.
    val bottomPadding = WindowInsets.navigationBars.getBottom(LocalDensity.current)

    val keyboardState = remember { mutableStateOf(PanelState.Closed) }

    // The listener is registered once per view and removed on dispose, so leaving the screen does
    // not leave a listener on the view tree.
    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height
            // The keypad height is the part of the root view below the visible window frame. For
            // example, a root of 2400 px with visible bottom 1500 gives 900.
            val keypadHeight = screenHeight - r.bottom
            keyboardHeight.intValue = bottomPadding
            // The threshold is 15% of the root height. With a 2400 px root it is 360: 900 means
            // Opened, while a 120 px navigation-bar gap means Closed.
            keyboardState.value = if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                PanelState.Opened
            } else {
                PanelState.Closed
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalListener)
        }
    }
    return keyboardState
}

/**
 * Chooses between prompting and leaving, based only on `requiredSaveBeforeExit`.
 */
private fun exitButton(
    navController: NavHostController, mViewModel: CreateChapterViewModel, keyboardController: SoftwareKeyboardController
) {
    // With state 1 the dialog opens and the screen stays. States 0 and 2 both leave at once
    // without a prompt.
    if (requiredSaveBeforeExit.intValue == 1) {
        showDialog.value = true
        closeKeyboard(keyboardController)
    } else {
        resetValues()
        mViewModel.viewModelScope.cancel()
        navController.popBackStack("screen edit novel", false)
    }
}

/**
 * Hides the soft keyboard when a controller exists; with null it does nothing.
 */
fun closeKeyboard(keyboardController: SoftwareKeyboardController?) {
    keyboardController?.hide()
}

/**
 * Returns every flag and both text fields to their start values so the next visit starts blank.
 * `showBottomSheet` and `keyboardHeight` are not touched.
 */
private fun resetValues() {
    editMode.value = false
    showDialog.value = false
    isExit.value = false
    requiredSaveBeforeExit.intValue = 0
    showOverlay.value = false

    titleInput.value = ""
    storyInput.value = ""
}
