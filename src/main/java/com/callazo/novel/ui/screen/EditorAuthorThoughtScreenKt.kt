/*
 * Shows a full-screen text field for a chapter's author thoughts and saves it through
 * ChapterEditViewModel.editChapter. The field text, the success-overlay flag and an exit flag are
 * file-level Compose state shared by both composables, so they outlive any one composition.
 * EditorAuthorThoughtScreen loads the view model's text into the field and wires back handling and
 * the save icon. EditorAuthorThoughtContent watches editChapterResponse and, after a status code
 * of "1000", shows a black overlay with a check image for one second. Back presses, from the
 * system or the top bar's left icon, end in exitButton, which hides the keyboard and pops the
 * navigation stack.
 */
package com.callazo.novel.ui.screen

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import kotlinx.coroutines.delay

/**
 * When true, the overlay's timer also triggers a back press as it closes.
 */
private val isExit = mutableStateOf(false)
/**
 * Raised by a successful edit response and lowered by the overlay's own one-second timer; being
 * file-level, it is shared by every composition of this screen.
 */
private val showOverlay = mutableStateOf(false)

/**
 * Holds the text being edited; the save action reads it, so whatever is typed here is what gets
 * sent as authorThought.
 */
private var authorInput = mutableStateOf("")
@Composable
fun EditorAuthorThoughtScreen(
    mViewModel: ChapterEditViewModel,
    mViewModelMain: NovelViewModel,
    navController: NavHostController
) {

    // Copies the view model's text into the field once, when this screen enters composition.
    remember(mViewModel) { authorInput.value=mViewModel.authorThought }
    val keyboardController = LocalSoftwareKeyboardController.current
    val dispatcher =
        LocalOnBackPressedDispatcherOwner.current // Get the back dispatcher owner

    // Intercepts every back press while this screen is composed; when no keyboard controller is
    // available the block does nothing, so the back press is consumed without leaving the screen.
    BackHandler(enabled = true) {
        keyboardController?.let {
            exitButton(navController, mViewModel,
                it,
            )
        }
    }
    // The check icon builds the request from the chapter id, name and content already in the view
    // model plus only the current field text. The left icon goes through the dispatcher, so it
    // reaches the BackHandler above and leaves the same way as the system back.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(id = R.string.author_thoughts),
                imageModifier = Modifier
                    .size(50.dp)
                    .padding(6.dp),
                rightIcon = painterResource(id = R.drawable.ic_check_circle_24_white),
                onClickRightIcon ={
                    mViewModel.editChapter(
                        EditChapterRequest(
                            chapterId = mViewModel.chapterId,
                            chapterName = mViewModel.chapterName,
                            data = mViewModel.chapterContent,
                            authorThought = authorInput.value
                        )
                    )},
                onClickLeftIcon = {
                    dispatcher?.onBackPressedDispatcher?.onBackPressed() // Navigate to the previous screen
                }
            )
        },
        bottomBar = {},
        content = { innerPadding ->
            // Pass all required parameters to EditorAuthorThoughtContent
            EditorAuthorThoughtContent(
                            paddingValues = innerPadding, // Provide inner padding
                            mViewModel = mViewModel,   // View model for the chapter
                            mViewModelMain = mViewModelMain, // Main view model
                            dispatcher = dispatcher, // Back press dispatcher owner
                            navController = navController
            )
        }
    )



}
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EditorAuthorThoughtContent(
    paddingValues: PaddingValues,
    mViewModel: ChapterEditViewModel,
    mViewModelMain: NovelViewModel,
    dispatcher: OnBackPressedDispatcherOwner?, // Navigation dispatcher owner
    navController: NavHostController, // NavController to navigate back
    ) {
    // Collected with lifecycle awareness, so it stops updating while the screen is below STARTED.
    val editResponse = mViewModel.editChapterResponse.collectAsStateWithLifecycle()
    
    // Extract text styles
    val labelTextStyle = MaterialTheme.typography.bodyLarge.copy(
        color = colorResource(id = R.color.black_3a3a3c),
        fontSize = 16.sp
    )
    val inputTextStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = 16.sp
    )

    // Keyed on the response object: a new response reruns the check, but the same value arriving
    // again does not. Only status code "1000" opens the overlay; other codes leave the screen
    // unchanged.
    LaunchedEffect(key1 = editResponse.value) {
        if (editResponse.value?.statusCode=="1000"){
            showOverlay.value = true // Show the overlay
        }
    }
    // consumeWindowInsets marks the scaffold padding as used, so imePadding adds only the part of
    // the keyboard height beyond it rather than counting the bottom inset twice.
    Box (modifier = Modifier
        .background(Color.White)
        .padding(paddingValues)

        .fillMaxSize()
        .consumeWindowInsets(paddingValues)
        .imePadding(),contentAlignment = Alignment.TopStart ){

        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Author thoughts input
            LargeAreaInputField(
                value = authorInput.value,
                onValueChange = {
                    authorInput.value = it
                },
                placeholder = stringResource(id = R.string.author_thoughts),
                singleLine = false,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                textStyle = inputTextStyle,
                placeholderStyle = labelTextStyle
            )
        }
        // Drawn after the Column inside the same Box, so it covers the input field.
        if (showOverlay.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Consume touches to prevent interactions when overlay is visible
                    }
                    .background(Color.Black) // Full black background
                    .zIndex(10f), // Ensure it is above other content
                contentAlignment = Alignment.TopStart
            ) {
                // Success image at the center
                Image(
                    painter = painterResource(R.drawable.ic_round_edge_check_box_24_white),
                    contentDescription = "success image",
                    modifier = Modifier
                        .shadow(2.dp)
                        .size(100.dp)
                        .align(Alignment.Center)
                )
            }

            // Automatically close the overlay after a short delay
            LaunchedEffect(Unit) {
                // The effect starts when the overlay enters composition; if showOverlay drops
                // before the second passes, the effect is cancelled and the back press never
                // happens.
                delay(1000L)
                showOverlay.value = false
                if (isExit.value)
                    dispatcher?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }


}

/**
 * Hides the soft keyboard and then pops the back stack; popBackStack returns false without
 * navigating when there is nothing left to pop.
 */
private fun exitButton(
    navController: NavHostController,
    mViewModel: ChapterEditViewModel,
    keyboardController: SoftwareKeyboardController
) {
    // Navigate back to the previous screen
    keyboardController.hide()
    navController.popBackStack()
}

/**
 * Empties the shared field text; since authorInput is file-level, it otherwise keeps the last
 * typed value until the screen reloads it from the view model.
 */
private fun resetValues() {
    authorInput.value=""
}
