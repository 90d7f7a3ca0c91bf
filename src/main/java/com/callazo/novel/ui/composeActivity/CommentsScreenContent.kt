/*
 * Composable that renders the comments UI by calling the activity's CommentsScreen.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

@Composable
fun CommentsScreenContent(activity:ChapterCommentsComposeActivity){
    activity.CommentsScreen()
}
