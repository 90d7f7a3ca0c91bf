/*
 * Provides one composable lambda that draws a TopBar titled with the comments string resource.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

object ChapterCommentsComposableSingletons {
    val lambda1: @Composable () -> Unit = {
        TopBar(stringResource(id = R.string.comments))
    }
}
