/*
 * Navigation destination for the chapter management screen with no preselected chapter. It gets a
 * Koin ChapterEditViewModel2, clears its chapter data on entering composition, and passes it with
 * the activity's mViewModel and the nav controller to ChapterManagementScreen.
 */
package com.callazo.novel.ui.composeActivity

import android.annotation.SuppressLint

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.screen.ChapterManagementScreen

import org.koin.androidx.compose.koinViewModel

@SuppressLint("StateFlowValueCalledInComposition")
class ChapterManagementRoute(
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

        val novelViewModel = koinViewModel<ChapterEditViewModel2>()

        // Keyed on the view model, so resetChapterData runs when this destination enters
        // composition and again only if a different instance is returned, not on every
        // recomposition.
        LaunchedEffect(novelViewModel) {
            novelViewModel.resetChapterData()
        }

        ChapterManagementScreen(novelViewModel,activity.mViewModel,navController )
    }
}
