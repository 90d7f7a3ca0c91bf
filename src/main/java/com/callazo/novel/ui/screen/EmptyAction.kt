/*
 * Zero-argument callback that does nothing, for use where an action is required.
 */
package com.callazo.novel.ui.screen

internal val EmptyAction: () -> Unit = {}
