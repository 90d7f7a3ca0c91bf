/*
 * Holds four composable lambdas, each built once at object initialization and emitting one fixed
 * Text: two button labels and a notification-permission title and message.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so only such slots
     * accept these two labels.
     */
    val lambda1: (@Composable (RowScope.() -> Unit))
    init {
        lambda1 = { Text("Go to Settings") }
    }

    val lambda2: (@Composable (RowScope.() -> Unit))
    init {
        lambda2 = { Text("Cancel") }
    }

    val lambda3: (@Composable () -> Unit)
    init {
        lambda3 = {
            Text(
                text = "Notification Permission Needed"
            )
        }
    }

    val lambda4: (@Composable () -> Unit)
    init {
        lambda4 = {
            Text(
                text = "To receive important updates, please enable notifications."
            )
        }
    }
}
