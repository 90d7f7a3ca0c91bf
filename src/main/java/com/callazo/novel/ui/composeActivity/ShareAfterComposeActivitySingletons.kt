/*
 * Keeps one composable lambda, created once with the object, that draws a TopBar titled with the
 * chapters string.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

object ShareAfterComposeActivitySingletons {
    internal val lambda1: @Composable () -> Unit = {
        TopBar(stringResource(R.string.chapters))
    }
}
