/*
 * File-private callback that forwards to headerNavigation, like the other header callbacks.
 */
package com.callazo.novel.ui.screen

private val HeaderNavigationFirst: () -> Unit = { headerNavigation() }
