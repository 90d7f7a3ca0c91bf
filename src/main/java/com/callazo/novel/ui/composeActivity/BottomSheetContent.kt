package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import kotlinx.coroutines.CoroutineScope

/**
 * Sheet offering gallery or camera as the image source. Gallery hides the sheet after launching
 * the picker; camera leaves it open and may first ask for permission.
 */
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
        // An empty Spacer with 8.dp padding on each side gives a 16.dp gap.
        Spacer(modifier = Modifier.padding(8.dp))
        Button(
            onClick = PickImageAction(getContent, coroutineScope, bottomSheetState),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Gallery")
        }
        Spacer(modifier = Modifier.padding(8.dp))
        Button(
            onClick = CameraPermissionAction(activity, cameraPermission),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Camera")
        }
    }
}
