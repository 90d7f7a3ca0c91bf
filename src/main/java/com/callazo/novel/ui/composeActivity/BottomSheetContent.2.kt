package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import kotlinx.coroutines.launch

/**
 * Sheet body for the author profile. Every button hides the sheet and clears showBottomSheet
 * inside one coroutine, so the flag drops only after hide() returns.
 */
@Composable
private fun AuthorProfileComposeActivity.BottomSheetContent(
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    bottomSheetState: androidx.compose.material3.SheetState
) {
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier.padding(16.dp)
    ) {
        CommonText(text = stringResource(R.string.more_actions))
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.padding(8.dp))
        Button(
            onClick = {
                coroutineScope.launch {
                    // hide() suspends until the sheet is hidden. Navigation then starts only after
                    // the sheet is gone and the flag is cleared.
                    bottomSheetState.hide()
                    showBottomSheet.value = false
                    navigateToReport()
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.default_color),
            ),
        ) {
            CommonText(text = stringResource(R.string.report))
        }
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.padding(8.dp))
        Button(
            onClick = {
                coroutineScope.launch {
                    // Sends the opposite of the current block state, so one button both blocks and
                    // unblocks. It runs before the sheet starts hiding.
                    mViewModel.blockAction(!isBlocked.value, userId)
                    bottomSheetState.hide()
                    showBottomSheet.value = false
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.default_color),
            ),
        ) {
            CommonText(
                text = if (isBlocked.value) {
                    stringResource(R.string.unblock_user)
                } else {
                    stringResource(R.string.block_user)
                },
                color = colorResource(id = R.color.white),
            )
        }
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.padding(8.dp))
        // Cancel only closes the sheet and changes no state.
        Button(
            onClick = {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    showBottomSheet.value = false
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.default_color),
            ),
        ) {
            CommonText(text = stringResource(R.string.cancel))
        }
    }
}
