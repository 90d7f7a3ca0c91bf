/*
 * Holds one empty composable lambda, built once, that emits no UI when called.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

object SubscriptionComposeActivitySingletons {
    internal val lambda1: @Composable () -> Unit = {
    }
}
