package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/**
 * Tab label that shows the title at 14 sp in bodyLarge style, wrapped to its own width.
 */
internal class TabLabelContent(private val title: String) :
    Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        it: ColumnScope,
        params: Composer,
        changed: Int,
    ) {
        // Skips the text entirely when the changed flags match and the composer can skip.
        if (changed and 0x51 == 0x10 && params.skipping) {
            params.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    738646927,
                    changed,
                    -1,
                    "com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity.NovelDetailsContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NovelDetailsComposeActivity.kt:923)"
                )
            }
            // Only fontSize is overridden. Every other bodyLarge attribute comes from the current
            // theme.
            Text(
                title,
                modifier = Modifier.wrapContentWidth(),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 14.sp
                ),
                params,
                48,
                0,
                65532
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
