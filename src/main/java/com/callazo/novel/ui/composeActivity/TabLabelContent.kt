/*
 * Draws one tab's title in body-large style shrunk to 14sp, sized to the width of its text.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class TabLabelContent(private val title: String) {
    @Composable
    operator fun invoke() {
        run {
            // No color is set, so the text takes the content color that the enclosing Tab provides
            // for its selected or unselected state.
            Text(
                title,
                modifier = Modifier.wrapContentWidth(),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 14.sp
                ),
            )
        }
    }
}
