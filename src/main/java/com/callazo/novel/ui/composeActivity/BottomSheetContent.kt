/*
 * Two bottom-sheet bodies. The first offers the account-settings screen a gallery or camera image
 * source and hands each click to PickImageAction or CameraPermissionAction. The second is an
 * extension on AuthorProfileComposeActivity that offers report, block or unblock, and cancel. Each
 * profile action runs in the passed coroutine scope. It awaits the sheet's suspending hide and
 * clears the activity's showBottomSheet flag, so the sheet leaves composition.
 */
package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetContent(
    getContent: ActivityResultLauncher<String>,
    coroutineScope: CoroutineScope,
    bottomSheetState: SheetState,
    activity: AccSettingsComposeActivity,
    cameraPermission: ActivityResultLauncher<String>
) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        CommonText(stringResource(R.string.choose_an_option))
        Spacer(modifier = Modifier.padding(8.dp))
        // Gallery launches the content picker and hides the sheet in one click.
        Button(
            onClick = PickImageAction(getContent, coroutineScope, bottomSheetState),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Gallery")
        }
        Spacer(modifier = Modifier.padding(8.dp))
        // Camera does not hide the sheet. It either opens the camera or requests permission first.
        Button(
            onClick = CameraPermissionAction(activity, cameraPermission),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Camera")
        }
    }
}

@Composable
fun AuthorProfileComposeActivity.BottomSheetContent(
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
                    // hide suspends until the sheet has closed, so the flag is cleared and
                    // navigation starts only after the close completes.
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
                    // The current blocked state is negated, so a blocked user is unblocked and an
                    // unblocked user is blocked. The sheet hides only after blockAction returns.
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
            // The label reads the same isBlocked state, so it names the action this button will
            // perform.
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
        // Cancel only dismisses the sheet and changes no other state.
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
