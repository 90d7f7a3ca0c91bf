package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import kotlinx.coroutines.launch

/**
 * Set before NewSheet is composed; reading it earlier throws UninitializedPropertyAccessException,
 * since it is read directly at the top of NewSheet.
 */
lateinit var mViewModel: ChapterEditViewModel2

/**
 * Reads the snapshot value at call time; when called during composition, the caller recomposes
 * whenever the state changes.
 */
private fun editChapterContentLambda2(s: State<PanelState>): PanelState {
    return s.value
}


@Composable
private fun NewSheet(
    keyboardController: SoftwareKeyboardController?,
    navController: NavHostController,
    mViewModelMain: NovelViewModel
) {
    // Collection runs only while the lifecycle is at least STARTED, so these values can lag while
    // the screen is in the background.
    val titleInput = mViewModel.titleInput.collectAsStateWithLifecycle()
    val storyInput = mViewModel.storyInput.collectAsStateWithLifecycle()
    // The scope is cancelled when NewSheet leaves composition, which also cancels any work still
    // running in it.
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
            // The inputs are read through .value inside the click handler, so the request carries
            // the text at click time, not at the last composition.
            Button(
                onClick = {
                    mViewModel.setShowBottomSheet(false)
                    closeKeyboard(keyboardController)
                    mViewModel.createNewChapter(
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
            // HideBottomSheetCoroutine runs in the composition scope, so it stops if the sheet is
            // removed from composition before it finishes.
            Button(
                onClick = {
                    scope.launch {
                        HideBottomSheetCoroutine()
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
