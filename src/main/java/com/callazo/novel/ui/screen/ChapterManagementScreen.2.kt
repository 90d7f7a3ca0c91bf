package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import kotlinx.coroutines.launch

// Bottom sheet with the chapter's preview, author-thought, edit, publish and cancel actions.
@Composable
private fun DraftSheet(keyboardController: SoftwareKeyboardController? , navController: NavHostController) {
    // The onClick lambdas read .value when clicked, so they always use the latest collected input.
    // Collection pauses while the lifecycle is below STARTED.
    val titleInputState = mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInputState = mViewModel.storyInput.collectAsStateWithLifecycle()
    val chapterIdState = mViewModel.chapterId.collectAsStateWithLifecycle()

    val scope = rememberCoroutineScope()
    val spacerPadding = 8.dp
    val bottomPadding = 12.dp
    val paddingValues = 10.dp
    Column(
        Modifier
            .fillMaxHeight()
            .padding(16.dp)
    ) {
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
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    mViewModel.showBottomSheet = false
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
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    mViewModel.showBottomSheet = false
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
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                {
                    mViewModel.showBottomSheet = false
                    closeKeyboard(keyboardController)
                    mViewModel.editChapter(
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
            // when the keyboard controller changes. mViewModel is read when the lambda runs, so it
            // is never stale.
            val mOnClickPublishZero =  remember(keyboardController) { {
                mViewModel.showBottomSheet = false
                closeKeyboard(keyboardController)
                mViewModel.showPublish = true
                // Type 0 pairs with the immediate Publish button; the scheduled button below sets
                // 1. Both open the same publish dialog via showPublish.
                mViewModel.type = 0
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
            // Same remember keying as the publish handler above; only the type value differs.
            val mOnClickPublishOne =  remember(keyboardController) { {
                mViewModel.showBottomSheet = false
                closeKeyboard(keyboardController)
                mViewModel.showPublish = true
                mViewModel.type = 1
            } }
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick = mOnClickPublishOne,
                modifier = Modifier.fillMaxWidth(),
                content = ChapterManagementComposables.SchedulePublishButton
            )
            // Uses the larger bottom spacing to set Cancel apart from the publish actions.
            HorizontalDividerWithSpacer(
                spacerHeight = bottomPadding,
                modifier = Modifier.fillMaxWidth()
            )

            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.default_color),
                ),
                onClick =
                  {
                    scope.launch  { HideBottomSheetJob() }
                  },
                modifier = Modifier.fillMaxWidth(),
                content =  ChapterManagementComposables.CancelButton
            )
        }
    }
}

/**
 * Top-level and shared by every DraftSheet. It must be assigned before the sheet composes, or the
 * first access throws UninitializedPropertyAccessException.
 */
lateinit var mViewModel: ChapterEditViewModel2
/**
 * Process-wide state, not remembered per screen, so it keeps its value across recompositions and
 * screens. Null when no thought has been set.
 */
val authorThought: MutableState<String?> = mutableStateOf(null)
