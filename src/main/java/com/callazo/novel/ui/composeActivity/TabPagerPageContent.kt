/*
 * Pager page content that composes the tab view for the requested page, wrapped in Compose trace
 * events when tracing is active.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class TabPagerPageContent(private val tabsView: List<(Composer?, Int) -> Unit>) :
    Function4<PagerScope, Int, Composer?, Int, Unit> {
    override fun invoke(pagerState: PagerScope, currentPage: Int, params: Composer?, changed1: Int) {


        if (isTraceInProgress()) traceEventStart(
            -448015756,
            changed1,
            -1,
            "com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity.NovelDetailsContent.<anonymous>.<anonymous>.<anonymous> (NovelDetailsComposeActivity.kt:936)"
        )
        // A page with no entry in tabsView, such as page 3 of a three-item list, composes nothing,
        // and 0 is passed as the changed flags.
        tabsView.getOrNull(currentPage)
            ?.invoke(params, 0)
        if (isTraceInProgress()) traceEventEnd()
    }
}
