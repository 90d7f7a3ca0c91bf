/*
 * Stored callback that delegates to headerNavigation each time it runs.
 */
package com.callazo.novel.ui.screen

private val HeaderNavigation: () -> Unit = { headerNavigation() }
