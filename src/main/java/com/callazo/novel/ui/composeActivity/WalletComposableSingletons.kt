package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Button and list item contents shared by the wallet screen. */
object WalletComposableSingletons {
  internal val lambda1: @Composable RowScope.() -> Unit = WalletTopUpButtonLambda.content

  /**
   * The LazyItemScope receiver means this can be emitted only from inside a lazy list item block.
   */
  internal val lambda2: @Composable LazyItemScope.() -> Unit = WalletEmptyTextLambda.content
}
