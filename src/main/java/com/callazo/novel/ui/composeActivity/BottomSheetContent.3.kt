/*
 * Builds the contents of a modal bottom sheet with share, report and cancel actions for the novel
 * held in novelDetails. Each button launches a coroutine in the given scope that closes
 * bottomSheetState with the suspending hide() and then clears the activity's showBottomSheet flag,
 * so the flag turns false only after the sheet has finished hiding. Share calls the activity
 * before closing, report closes before navigating, and cancel only closes.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.NovelDetails
import com.callazo.novel.ui.common.CommonText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class BottomSheetContent(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: SheetState,
    private val activity: NovelDetailsComposeActivity,
    private val novelDetails: MutableState<NovelDetails>
) {
    /**
     * Declared as an operator extension on ColumnScope, so it can only be called as invoke()
     * inside a with(...) block where a ColumnScope receiver is in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The trailing Unit gives each handler the type () -> Unit instead of () -> Job, which
        // Button's onClick needs, because the lambda is stored in a val before being passed.
        val shareClick = {
            coroutineScope.launch {
                activity.shareNovel(novelDetails)
                bottomSheetState.hide()
                activity.showBottomSheet.value = false
            }
            Unit
        }
        val reportClick = {
            coroutineScope.launch {
                bottomSheetState.hide()
                activity.showBottomSheet.value = false
                // Navigation starts only after the sheet is hidden and the flag cleared.
                activity.navigateToReport()
            }
            Unit
        }
        val dismissClick = {
            coroutineScope.launch {
                bottomSheetState.hide()
                activity.showBottomSheet.value = false
            }
            Unit
        }
        Column(modifier = Modifier.padding(16.dp)) {
            CommonText(text = stringResource(id = R.string.more_actions))
            // A zero-size Spacer padded 8dp on every side leaves a 16dp gap between rows.
            Spacer(Modifier.padding(8.dp))
            Button(
                onClick = shareClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.default_color)),
                content = { CommonText(text = stringResource(id = R.string.share)) },
            )
            Spacer(Modifier.padding(8.dp))
            Button(
                onClick = reportClick,
                modifier =
                Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.default_color)),
                content = { CommonText(text = stringResource(id = R.string.report)) },
            )
            Spacer(Modifier.padding(8.dp))
            Button(
                onClick = dismissClick,
                modifier =
                Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.default_color)),
                content = { CommonText(text = stringResource(id = R.string.cancel)) },
            )
        }
    }
}
