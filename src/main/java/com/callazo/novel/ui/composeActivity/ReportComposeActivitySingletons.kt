/*
 * Keeps one composable lambda, built once when the object loads, that draws a TopBar titled with
 * the report string.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

object ReportComposeActivitySingletons {
    internal val lambda1: @Composable () -> Unit = {
        TopBar(stringResource(R.string.report))
    }
}
