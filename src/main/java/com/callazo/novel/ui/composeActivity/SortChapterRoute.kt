/*
 * Navigation destination for reordering chapters. On entering composition it copies the activity's
 * encoded novel id into a Koin-provided NovelViewModel and asks it to load that novel's chapter
 * list, then renders SortChapterScreen with the view model, the nav controller and the activity's
 * mViewModel.
 */
package com.callazo.novel.ui.composeActivity

import android.annotation.SuppressLint

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.ui.screen.SortChapterScreen

import org.koin.androidx.compose.koinViewModel

@SuppressLint("StateFlowValueCalledInComposition")
class SortChapterRoute(
    private val activity: EditNovelComposeActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val parentRoute = entry.destination.parent?.route
        // The parent graph entry is looked up, but the view model stays scoped to the current owner.
        val parentEntry = if (parentRoute != null) {
            remember(entry) { navController.getBackStackEntry(parentRoute) }
        } else {
            null
        }

        val novelViewModel = koinViewModel<NovelViewModel>()

        // Keyed on Unit, so the id copy and chapter list request run once per entry into
        // composition, not on recomposition.
        LaunchedEffect(Unit) {
            // Both the stored novelId and the request fall back to an empty string when novelInfo,
            // its value or encodedId is null.
            val novelId = activity.novelInfo?.value?.encodedId ?: ""
            novelViewModel.novelId=novelId
            novelViewModel.getChapterList(NewChapterRequest(activity.novelInfo?.value?.encodedId?:""))
        }
        
        SortChapterScreen(novelViewModel,navController,activity.mViewModel)
    }
}
