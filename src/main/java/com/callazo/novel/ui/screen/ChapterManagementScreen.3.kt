package com.callazo.novel.ui.screen

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterDataResp
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.model.NewChapterDataResp
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.delay

/**
 * Assigned outside this function and shared by every caller in the process; it must be set before
 * EditChapterContent composes, or the first read throws UninitializedPropertyAccessException.
 */
private lateinit var mViewModel: ChapterEditViewModel2
/**
 * Lives at file level, so the last loaded author thought outlives the screen until the next
 * successful load overwrites it.
 */
private val authorThought = mutableStateOf<String?>(null)

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EditChapterContent(paddingValues: PaddingValues, mViewModelMain: NovelViewModel, dispatcher: OnBackPressedDispatcherOwner?, navController: NavController) {
    val showDialog = mViewModel.showDialog.collectAsStateWithLifecycle()
    val showPublish = mViewModel.showPublish.collectAsStateWithLifecycle()
    val showTimer = mViewModel.showTimer.collectAsStateWithLifecycle()
    val showOverlay = mViewModel.showOverlay.collectAsStateWithLifecycle()
    val isExit = mViewModel.isExit.collectAsStateWithLifecycle()
    val titleInput = mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterId = mViewModel.chapterId.collectAsStateWithLifecycle()
    val publishStatus = mViewModel.publishStatus.collectAsStateWithLifecycle()

    val isKeyboardOpen by keyboardAsState()

    val getEditChapterResponse = mViewModel.getEditChapterResponse.collectAsStateWithLifecycle()
    val editChapterResponse = mViewModel.editChapterResponse.collectAsStateWithLifecycle()
    val createChapterResponse = mViewModel.createChapterResponse.collectAsStateWithLifecycle()

    // Opening the keyboard marks the chapter as needing a save (1); closing it only leaves edit
    // mode and does not clear that flag.
    LaunchedEffect(isKeyboardOpen) {
        if (isKeyboardOpen == PanelState.Closed) {
            mViewModel.setEditMode(false)
            mViewModelMain.softMode = 0
        } else {
            mViewModel.setEditMode(true)
            mViewModel.requiredSaveBeforeExit = 1
            mViewModelMain.softMode = 1
        }
    }

    // Reruns only when a different response value arrives; null means no request has finished yet.
    LaunchedEffect(createChapterResponse.value) {
        val baseModel = createChapterResponse.value
        if (baseModel != null) {
            ToastUtils.showToast(baseModel.message)
            if (baseModel.statusCode == "1000") {
                // Expects data to be a NewChapterDataResp or null. A missing chapter stores an
                // empty id, which later edit and retrieve calls will receive.
                mViewModel.setChapterId((baseModel.data as NewChapterDataResp?)?.chapter?.encodedId ?: "")
                mViewModelMain.getChapterList(NewChapterRequest(mViewModelMain.novelId))

                // A newly created chapter is always a draft, which keeps both fields editable.
                mViewModel.setPublishStatus("DF")
                mViewModel.requiredSaveBeforeExit = 2
                mViewModel.setShowOverlay(true)
            } else {
                mViewModel.requiredSaveBeforeExit = 1
                mViewModel.setShowOverlay(false)
            }
        }
    }

    // On success the chapter is fetched again with the current id, so the effect below refills the
    // fields from the server copy.
    DisposableEffect(editChapterResponse.value) {
        val baseModel = editChapterResponse.value
        if (baseModel != null) {
            ToastUtils.showToast(baseModel.message)
            if (baseModel.statusCode == "1000") {
                mViewModelMain.getChapterList(NewChapterRequest(mViewModelMain.novelId))

                mViewModel.retrieveEditor(EditorChapterRequest(chapterId.value))
                mViewModel.requiredSaveBeforeExit = 2
                mViewModel.setShowOverlay(true)
            } else {
                mViewModel.requiredSaveBeforeExit = 1
                mViewModel.setShowOverlay(false)
            }
        }
        onDispose { }
    }

    // Failures only toast here. Create and edit toast on success too.
    DisposableEffect(getEditChapterResponse.value) {
        val baseModel = getEditChapterResponse.value
        if (baseModel != null) {
            if (baseModel.statusCode == "1000") {
                (baseModel.data as EditChapterDataResp?)?.let { mViewModel.setChapterInfo(it) }
                // Missing fields fall back to empty text and to draft status, so a partial
                // response still leaves the editor usable.
                mViewModel.setTitleInput((baseModel.data as EditChapterDataResp?)?.chapter?.chapterName ?: "")
                mViewModel.setStoryInput((baseModel.data as EditChapterDataResp?)?.chapter?.data ?: "")
                authorThought.value = (baseModel.data as EditChapterDataResp?)?.chapter?.authorThought
                mViewModel.setPublishStatus((baseModel.data as EditChapterDataResp?)?.chapter?.publishStatus ?: "DF")
            } else {
                ToastUtils.showToast(baseModel.message)
            }
        }
        onDispose { }
    }

    // Consuming the scaffold insets first keeps imePadding from adding space that paddingValues
    // already covers.
    Box(
        modifier = Modifier
            .background(Color.White)
            .padding(paddingValues)
            .fillMaxSize()
            .consumeWindowInsets(paddingValues)
            .imePadding()
    ) {
        // Each flag is separate, so several dialogs can be shown at once.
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
                Image(
                    painter = painterResource(id = R.drawable.ic_round_edge_check_box_24_white),
                    contentDescription = "success image",
                    modifier = Modifier
                        .shadow(2.dp)
                        .zIndex(10f)
                        .size(100.dp)
                        .align(Alignment.Center)
                )
                // Starts when the overlay enters composition and is cancelled if the overlay is
                // removed before the second passes. isExit is read after the delay, so its latest
                // value decides whether to go back.
                LaunchedEffect(Unit) {
                    delay(1000)
                    mViewModel.setShowOverlay(false)
                    if (isExit.value) {
                        // With no dispatcher the overlay just closes and the screen stays.
                        dispatcher?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        }

        Column(
            modifier = Modifier.padding(top = 16.dp).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both fields are editable while the status is draft ("DF"), whatever isEnabled holds.
            LargeAreaInputField(
                value = titleInput.value,
                placeholderText = stringResource(id = R.string.chapter_title),
                onValueChange = { com.callazo.novel.ui.screen.SetTitleInputAction(it) },
                isFirstFocused = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                placeholderList = MaterialTheme.typography.bodyLarge.copy(fontSize = 24.sp),
                textFont = MaterialTheme.typography.bodyLarge.copy(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = 24.sp
                ),
                enabled = mViewModel.isEnabled.value || publishStatus.value == "DF",
            )

            HorizontalDividerWithSpacer(bottomPadding = 8.dp,
                modifier = Modifier.fillMaxWidth().padding(0.dp))

            // weight(1f) lets the story field take the leftover height, so the word count stays
            // pinned at the bottom.
            LargeAreaInputField(
                value = storyInput.value,
                placeholderText = stringResource(id = R.string.start_writing_story),
                onValueChange = { com.callazo.novel.ui.screen.SetStoryInputAction(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RectangleShape),
                placeholderList = MaterialTheme.typography.bodyLarge.copy(fontSize = 20.sp),
                textFont = MaterialTheme.typography.bodyLarge.copy(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = 20.sp
                ),
                enabled = mViewModel.isEnabled.value || publishStatus.value == "DF",
            )
            WordCountBottom()
        }
    }
}
