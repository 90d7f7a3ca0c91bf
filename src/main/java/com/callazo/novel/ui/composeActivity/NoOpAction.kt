package com.callazo.novel.ui.composeActivity

/**
 * Callback that does nothing.
 */
private val NoOpAction: () -> Unit = {}
