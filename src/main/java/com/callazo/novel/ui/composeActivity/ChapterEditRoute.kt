/*
 * Navigation destination that opens the chapter management screen for a chosen chapter. It Base64
 * URL-decodes the chapterId and chapterName arguments as UTF-8 into a Koin-provided
 * ChapterEditViewModel2, sets isEnabled from the activity's novel info, then renders
 * ChapterManagementScreen with the activity's mViewModel.
 */
package com.callazo.novel.ui.composeActivity

import android.annotation.SuppressLint

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.screen.ChapterManagementScreen

import java.util.Base64

import org.koin.androidx.compose.koinViewModel

/**
 * The lint check is silenced because isEnabled.value is assigned directly during composition.
 */
@SuppressLint("StateFlowValueCalledInComposition")
class ChapterEditRoute(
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

        val chapterEditViewModel = koinViewModel<ChapterEditViewModel2>()
        val encodedChapterId = entry.arguments?.getString("chapterId")
        // This decode and setChapterId call repeat on every recomposition; a missing or empty
        // argument leaves the chapter id untouched. The URL decoder throws
        // IllegalArgumentException on characters outside the URL-safe alphabet.
        if (!encodedChapterId.isNullOrEmpty()) {
            chapterEditViewModel.setChapterId(Base64.getUrlDecoder().decode(entry.arguments?.getString("chapterId")?:"").toString(Charsets.UTF_8))
        }

        val encodedChapterName = entry.arguments?.getString("chapterName")
        if (!encodedChapterName.isNullOrEmpty()) {
            chapterEditViewModel.chapterName =Base64.getUrlDecoder().decode(entry.arguments?.getString("chapterName")?:"").toString(Charsets.UTF_8)
        }

        // True only when isUnlock is exactly false; a null novelInfo, value or isUnlock gives
        // false.
        chapterEditViewModel.isEnabled.value = activity.novelInfo?.value?.isUnlock == false
        ChapterManagementScreen(chapterEditViewModel,activity.mViewModel,navController )
    }
}
