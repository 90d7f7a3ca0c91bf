/*
 * A click handler usable as a plain function value; each invocation launches a coroutine that
 * hides the sheet and clears the activity's flag.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: SheetState,
    private val activity: AuthorProfileComposeActivity
) : () -> Unit {
    override fun invoke() {
        // SheetState.hide() suspends, so the work runs in the coroutine scope, not directly in the
        // click.
        coroutineScope.launch {
            HideBottomSheetJob(bottomSheetState, activity).invoke()
        }
    }
}
