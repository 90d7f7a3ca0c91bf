/*
 * Wraps the activity's SupportScreen in a full-width Surface painted with the theme background
 * colour. Because it is a composable function object, it can be passed wherever composable content
 * is expected.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

class SupportScaffoldContent(
    private val activity: SupportComposeActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.background,
        ) {
            activity.SupportScreen()
        }
    }
}
