/*
 * Captures a view model, a pager state and a target page index, so that a later call can run
 * scrollToPage with them. If the view model is null, the call does nothing.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.ViewModel

@OptIn(ExperimentalFoundationApi::class)
class ScrollToPageAction(mViewModel: ViewModel?, pagerState: PagerState, index: Int) :
  Function0<Unit> {
  private val `$mViewModel`: ViewModel? = mViewModel
  private val `$pagerState`: PagerState = pagerState
  private val `$index`: Int = index

  override fun invoke() {
      val viewModel = `$mViewModel`
      if (viewModel != null) {
          scrollToPage(`$pagerState`, `$index`, viewModel)
      }
  }
}
