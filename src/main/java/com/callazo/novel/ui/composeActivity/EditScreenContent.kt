/*
 * Renders the edit screen inside the navigation host. It also takes a tag list handed back through
 * the back stack entry's saved state, replaces the activity's tags with it and saves the edit.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class EditScreenContent(
    private val activity: EditNovelComposeActivity,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Tags handed back through the saved state replace the current ones
        LaunchedEffect(backStackEntry.savedStateHandle.get<Any>("tag_list")) {
            val tags = backStackEntry.savedStateHandle.get<Collection<String>>("tag_list")
            // A null or empty list is ignored, so the current tags are cleared only when
            // replacement tags exist.
            if (!tags.isNullOrEmpty()) {
                activity.allTags.clear()
                activity.allTags.addAll(backStackEntry.savedStateHandle["tag_list"] ?: ArrayList())
                // The type is set before saveEdit is called, after the tag list has been fully
                // replaced.
                activity.type.intValue = 3
                activity.saveEdit()
            }
        }
        activity.EditNovelScreen(navController = navController)
    }
}
