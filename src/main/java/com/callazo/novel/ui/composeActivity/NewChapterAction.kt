package com.callazo.novel.ui.composeActivity

import androidx.navigation.e_2
import androidx.navigation.NavHostController

/**
 * Each call both navigates to "screen new chapter" and restarts the edit view model.
 */
class NewChapterAction(
    private val navController: NavHostController,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        e_2.U(navController, "screen new chapter", null, null, 6, null)
        activity.editViewModel.restart()
    }
}
