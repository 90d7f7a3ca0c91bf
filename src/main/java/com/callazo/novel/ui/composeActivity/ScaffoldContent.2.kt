/*
 * Serves as the activity's root composable content: a full-width surface with the theme background
 * that sets the status bar color and then draws the novel details screen.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.callazo.novel.R
import com.callazo.novel.ui.activity.ui.theme.ChangeStatusBarColor

class ScaffoldContent(
    private val activity: NovelDetailsComposeActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.background
        ) {
            // The status bar color comes from a color resource that is read through the activity
            // as context.
            ChangeStatusBarColor(ContextCompat.getColor(activity, R.color.default_color))
            activity.NovelDetailsScreen()
        }
    }
}
