/*
 * Holds two composable lambdas created once as object fields: a top bar showing the feedback
 * string and a body that hands the padding it receives to HelpCenterFeedbackContent.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

internal object HelpCenterFeedbackSingletons
{
	val lambda1: @Composable (() -> Unit) = @Composable {
		TopBar(stringResource(R.string.feedback))
	}
	val lambda2: @Composable ((PaddingValues) -> Unit) = @Composable { padding ->
		HelpCenterFeedbackContent(padding)
	}
}
