/*
 * Builds the create-novel form by invoking each section's content builder with this Column's
 * scope, so the order of the calls is the order on screen. Only the tags section takes the
 * navController and the tag list; the others receive the activity.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.callazo.novel.data.model.TagInfo

// The create-novel form: title, description, cover, genre, language and tags, one under another.
@Composable
fun CreateNovelItems(activity: CreateNovelComposeActivity, navController: NavHostController, allTags: List<TagInfo>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Each builder is invoked with this ColumnScope, so its children are laid out directly in
        // this Column rather than in a nested layout.
        TitleFieldContent(activity).invoke(this)
        DescriptionCardContent(activity).invoke(this)
        CoverCardContent(activity).invoke(this)
        GenreCardContent(activity).invoke(this)
        LanguageCardContent(activity).invoke(this)
        TagsCardContent(navController, allTags).invoke(this)
    }
}
