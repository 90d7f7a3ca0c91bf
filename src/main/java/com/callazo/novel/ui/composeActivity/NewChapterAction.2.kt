package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavController

internal class NewChapterAction(
    private val activity: EditNovelComposeActivity,
    private val navController: NavController
) :
    () -> Unit {

    override fun invoke() {

        // Hide the sheet, open the new-chapter route, then reset the edit view model.
        activity.showBottomSheet.value = false
        navController.navigate("screen new chapter")
        activity.editViewModel.restart()

    }
}
