/*
 * Stores the activity's tags under tag_list, opens the tag screen, then restarts the edit view
 * model.
 */
package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavHostController
import okhttp3.internal.toImmutableList
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class OpenTagListAction(
    private val navController: NavHostController,
    private val activity: EditNovelComposeActivity
) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Set before navigate so it lands on the entry being left; a null entry skips it.
        navController.currentBackStackEntry?.savedStateHandle?.set(
            "tag_list",
            activity.allTags.toImmutableList()
        )
        navController.navigate("screen novel tag")
        activity.editViewModel.restart()
    }
}
