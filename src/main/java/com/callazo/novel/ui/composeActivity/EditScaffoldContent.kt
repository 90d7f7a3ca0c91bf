/*
 * Builds the edit activity's navigation: a full-screen surface hosts a NavHost whose graph starts
 * on the novel edit screen and links the sort, new-chapter and tag screens plus a nested chapter
 * graph. The chapter graph holds the edit, preview and author-thought destinations. The preview
 * and author-thought destinations read text that the previous back stack entry left in its saved
 * state under "chapter_data" and "author_thought_msg". The screen that navigates to them must
 * store those values first. Every destination receives the shared nav controller, and several also
 * receive the activity.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navigation
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel
import com.callazo.novel.ui.screen.EditorAuthorThoughtScreen
import com.callazo.novel.ui.screen.EditorPreviewScreen
import com.callazo.novel.ui.screen.NovelTagScreen
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel

/**
 * Holds the activity so that destinations can reach its view model and inject its dependencies
 * through Koin; calling the instance composes the whole graph.
 */
class EditScaffoldContent(private val activity: EditNovelComposeActivity) {

    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // The controller is remembered across recompositions, so the back stack survives
            // redraws, and the same instance is handed to every destination for navigation.
            val navController = rememberNavController()
            // The start destination string must match one of the composable routes declared below
            // exactly, or the host cannot build its graph.
            NavHost(
                navController = navController,
                startDestination = "screen edit novel",
                route = "edit chapter"
            ) {
                composable("screen edit novel") {
                    // A new route object is created on each composition of this destination and
                    // then invoked with the destination's scope and back stack entry.
                    EditScreenContent(activity, navController)(this, it)
                }
                composable("screen sort chapter") {
                    SortChapterRoute(activity, navController)(this, it)
                }
                composable("screen new chapter") {
                    ChapterManagementRoute(activity, navController)(this, it)
                }
                // Navigating to this nested graph by its route lands on "edit", where chapterId
                // and chapterName are declared as string arguments.
                navigation(
                    startDestination = "edit",
                    route = "screen edit chapter?chapterId={chapterId}&chapterName={chapterName}"
                ) {
                    composable(
                        "edit",
                        arguments = listOf(
                            navArgument("chapterId") { type = NavType.StringType },
                            navArgument("chapterName") { type = NavType.StringType }
                        )
                    ) {
                        ChapterEditRoute(activity, navController)(this, it)
                    }

                    composable(
                        "preview?chapterName={chapterName}",
                        arguments = listOf(navArgument("chapterName") { type = NavType.StringType })
                    ) { entry ->
                        val chapterName = entry.arguments?.getString("chapterName")
                            ?.takeIf { it.isNotEmpty() } ?: ""
                        // A missing chapterName argument becomes "", the same as an empty one. The
                        // chapter text comes from the entry below this one on the back stack, and
                        // becomes an empty string if there is no such entry or it stored nothing
                        // under "chapter_data".
                        val chapterData = navController.previousBackStackEntry
                            ?.savedStateHandle
                            ?.get<String>("chapter_data")
                            .orEmpty()
                        EditorPreviewScreen(chapterName, chapterData)
                    }

                    composable(
                        "authorThought?chapterId={chapterId}&chapterName={chapterName}",
                        arguments = listOf(
                            navArgument("chapterId") { type = NavType.StringType },
                            navArgument("chapterName") { type = NavType.StringType }
                        )
                    ) { entry ->
                        val chapterName = entry.arguments?.getString("chapterName")
                            ?.takeIf { it.isNotEmpty() } ?: ""
                        // An absent or empty chapterId both become "", so the view model never
                        // receives null here.
                        val chapterId = entry.arguments?.getString("chapterId")
                            ?.takeIf { it.isNotEmpty() } ?: ""

                        // The parent graph's entry is looked up, but the view model below is still
                        // resolved from the local view model store owner.
                        val parentEntry = remember(entry) {
                            entry.destination.parent?.startDestinationRoute?.let {
                                navController.getBackStackEntry(it)
                            }
                        }

                        val vm: ChapterEditViewModel = koinViewModel()
                        // These assignments run once for this entry, filling the view model
                        // fields with the current arguments and saved-state values.
                        rememberSaveable {
                            // The values come from whichever entry sits below this one, so only
                            // what that screen stored before navigating shows up here.
                            vm.authorThought = navController.previousBackStackEntry
                                ?.savedStateHandle
                                ?.get<String>("author_thought_msg")
                                .orEmpty()
                            val chapterData = navController.previousBackStackEntry
                                ?.savedStateHandle
                                ?.get<String>("chapter_data")
                                .orEmpty()
                            vm.chapterId = chapterId
                            vm.chapterName = chapterName
                            vm.chapterContent = chapterData
                            // The saved value is true. Once stored, restoration returns it without
                            // rerunning the block, so the view model assignments are not repeated.
                            true
                        }

                        // The chapter view model carries this screen's chapter fields, and the
                        // activity's own view model is passed alongside it.
                        EditorAuthorThoughtScreen(vm, activity.mViewModel, navController)
                    }
                }
                composable("screen novel tag") {
                    // The inject delegate is lazy, so the Koin lookup happens when vm is first
                    // read on the next line. isEdit is then set to true on every composition
                    // before the tag screen draws.
                    val vm: NovelCreateViewModel by activity.inject()
                    vm.isEdit = true
                    NovelTagScreen(vm, navController)
                }
            }
        }
    }
}
