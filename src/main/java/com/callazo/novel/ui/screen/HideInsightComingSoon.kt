/*
 * Callback that clears the shared insightComingSoon flag by writing false to its value.
 */
package com.callazo.novel.ui.screen

internal val HideInsightComingSoon: () -> Unit = { insightComingSoon.value = false }
