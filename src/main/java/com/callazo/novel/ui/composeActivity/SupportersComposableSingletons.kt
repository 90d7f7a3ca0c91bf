package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

/** Top bar content shared by the supporters screen. */
object SupportersComposableSingletons {
  /**
   * It takes no receiver scope, so any plain composable slot accepts it.
   */
  internal val lambda1: @Composable () -> Unit = SupportersTopBarLambda.content
}
