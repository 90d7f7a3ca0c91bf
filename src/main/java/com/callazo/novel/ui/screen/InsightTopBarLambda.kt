/*
 * Composes the shared TopBar with its title read from the insights string resource, so the title
 * follows the device locale.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar
import kotlin.jvm.internal.Lambda

object InsightTopBarLambda : Lambda<Unit>(2) {
    @Composable
    operator fun invoke() {
        TopBar(stringResource(R.string.insights))
    }
}
