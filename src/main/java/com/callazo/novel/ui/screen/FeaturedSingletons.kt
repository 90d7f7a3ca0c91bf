/*
 * Holds a single shared composable lambda that emits no UI when invoked.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable

object FeaturedSingletons {
  internal val lambda1: @Composable () -> Unit = {
  }
}
