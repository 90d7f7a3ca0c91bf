/*
 * Turns the activity's ReportScreen composable into a function value that a Surface can take as
 * its content.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

internal class ReportScreenContent(
    private val activity: ReportNovelComposeActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.ReportScreen()
    }
}
