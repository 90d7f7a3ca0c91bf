/*
 * Holds composable lambdas, each built once when the object loads: a TopBar titled with the
 * discover string, and two lazy-list item bodies that each draw a full-width divider with 8 dp
 * spacing.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar

object SearchComposeActivitySingletons {
    internal val lambda1: @Composable () -> Unit = {
        TopBar(
            navTitle = stringResource(R.string.discover)
        )
    }
    /**
     * The LazyItemScope receiver lets this lambda be passed straight in as the content of a lazy
     * list item.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        HorizontalDividerWithSpacer(
            modifier = Modifier.fillMaxWidth(),
            spacing = 8.dp
        )
    }
    internal val lambda3: @Composable LazyItemScope.() -> Unit = {
        HorizontalDividerWithSpacer(
            modifier = Modifier.fillMaxWidth(),
            spacing = 8.dp
        )
    }
}
