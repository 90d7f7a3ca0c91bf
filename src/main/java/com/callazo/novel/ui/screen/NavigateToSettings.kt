/*
 * Module-visible callback that calls navigateToSettings with no arguments when run.
 */
package com.callazo.novel.ui.screen

internal val NavigateToSettings: () -> Unit = { navigateToSettings() }
