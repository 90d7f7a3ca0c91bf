/*
 * Hosts the novel-creation screens in a full-size surface with a two-route navigation graph that
 * starts at "screen1". The create screen gets the navigation controller and a tag list from the
 * activity, and the tag screen uses the activity's view model.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.ui.screen.NovelTagScreen

@Composable
fun ScaffoldContent(activity: CreateNovelComposeActivity) {
    Surface(
        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface
    ) {
        // rememberNavController keeps the same controller across recompositions.
        val navController = rememberNavController()
        NavHost(navController = navController, startDestination = "screen1") {
            composable("screen1") { it ->
                val tagList = it.savedStateHandle.get<List<TagInfo>>("tag_list") ?: emptyList()
                activity.CreateNovelScreen(navController, tagList)
            }
            composable("screen2") { NovelTagScreen(activity.mViewModel, navController) }
        }
    }
}
