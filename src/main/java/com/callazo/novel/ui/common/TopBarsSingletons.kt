package com.callazo.novel.ui.common

import androidx.compose.runtime.Composable

/**
 * Holds one shared composable lambda that draws nothing, for use as empty slot content.
 */
internal object TopBarsSingletons {
  val lambda1: @Composable
  () -> Unit = {

  }
}
