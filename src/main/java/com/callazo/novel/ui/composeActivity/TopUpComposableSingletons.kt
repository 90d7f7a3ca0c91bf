package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Button content shared by the top-up screen. */
object TopUpComposableSingletons {
  /**
   * This differs from SupportComposableSingletons.lambda2: same text, but 16sp rather than 12sp.
   */
  internal val lambda1: @Composable RowScope.() -> Unit = TopUpButtonLambda.content
}
