package com.callazo.novel.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.metrics.performance.PerformanceMetricsState

/**
 * Runs reportMetric as a DisposableEffect keyed on keys, handing it the jank-metrics state holder
 * of this view hierarchy so it can add or remove state while the effect lives.
 */
@Composable
fun TrackDisposableJank(
    vararg keys: Any,
    reportMetric: DisposableEffectScope.(state: PerformanceMetricsState.Holder) -> DisposableEffectResult,
) {
    val view = LocalView.current
    val metrics = remember(view) { PerformanceMetricsState.getHolderForHierarchy(view) }
    DisposableEffect(metrics, *keys) {
        reportMetric(this, metrics)
    }
}
