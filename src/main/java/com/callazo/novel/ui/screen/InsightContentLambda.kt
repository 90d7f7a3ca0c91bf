/*
 * Forwards the padding it receives unchanged to InsightContent and composes nothing else.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

object InsightContentLambda : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        InsightContent(paddingValues)
    }
}
