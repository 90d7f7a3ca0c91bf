/*
 * Shares one top-bar composable titled with the novel rewards string, and it fits any slot because
 * it has no receiver.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

internal object SupportersTopBarLambda {
    val content: @Composable () -> Unit = {
        TopBar(stringResource(R.string.novel_rewards))
    }
}
