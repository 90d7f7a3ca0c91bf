/*
 * Re-exports the support screen's two button contents from their lambda objects without building
 * new lambdas.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Button contents shared by the support screen. */
object SupportComposableSingletons {
  /**
   * Points at the longer support text.
   */
  internal val lambda1: @Composable RowScope.() -> Unit = SupportTopUpButtonLambda.content

  internal val lambda2: @Composable RowScope.() -> Unit = SupportTopUpLabelLambda.content
}
