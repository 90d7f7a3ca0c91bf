/*
 * Wraps the comments content in a full-width Material 3 Surface filled with the theme's background
 * color.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ScreenSurface(activity: ChapterCommentsComposeActivity) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The Surface supplies the background and a matching content color, while the layout
        // itself comes from the activity's CommentsScreen.
        CommentsScreenContent(activity)
    }
}
