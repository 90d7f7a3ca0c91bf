/*
 * Provides one shared composable that draws a top bar titled with the localized novel ranking
 * string; reassigning the var changes it for every caller.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

internal object RankingComposableSingletons {

    internal var lambda1: @Composable () -> Unit = {
        TopBar(
            title = stringResource(id = R.string.novel_ranking)
        )
    }
}
