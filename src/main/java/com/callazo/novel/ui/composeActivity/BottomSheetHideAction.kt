/*
 * Callback that hides the sheet in a coroutine, then clears the activity's showBottomSheet flag.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BottomSheetHideAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: SheetState,
    private val activity: NovelDetailsComposeActivity,
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Set only after hide() returns, once the sheet is hidden.
            activity.showBottomSheet.value = false
        }
    }
}
