/*
 * Places the report screen in a full-width Surface coloured with the theme's background. The
 * Surface content is ReportScreenContent, which in turn calls the activity's ReportScreen.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ReportScaffoldContent(
    private val activity: ReportNovelComposeActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.background,
            content = ReportScreenContent(activity),
        )
    }
}
