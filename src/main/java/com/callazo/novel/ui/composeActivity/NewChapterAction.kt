/*
 * Starts a new chapter by hiding the bottom sheet, navigating to the "screen new chapter" route
 * and then restarting the edit view model.
 */
package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavHostController

class NewChapterAction(
    private val navController: NavHostController,
    private val activity: EditNovelComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.showBottomSheet.value = false
        navController.navigate("screen new chapter")
        activity.editViewModel.restart()
    }
}
