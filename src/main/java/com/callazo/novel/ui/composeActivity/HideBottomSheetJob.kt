/*
 * A suspending step that hides the sheet, then clears the activity's showBottomSheet flag.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.SheetState

class HideBottomSheetJob(
    private val bottomSheetState: SheetState,
    private val activity: AuthorProfileComposeActivity
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Reached only after hide() returns, so a cancelled or throwing hide leaves it true.
        activity.showBottomSheet.value = false
    }
}
