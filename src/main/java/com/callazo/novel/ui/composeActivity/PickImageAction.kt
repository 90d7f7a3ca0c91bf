package com.callazo.novel.ui.composeActivity

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class PickImageAction(
    private val getContent: ActivityResultLauncher<String>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: SheetState
) : () -> Unit {
    override fun invoke() {
        getContent.launch("image/*")
        // hide is a suspend call, so it runs in a launched coroutine. The picker launch does not
        // wait for the sheet to close.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
