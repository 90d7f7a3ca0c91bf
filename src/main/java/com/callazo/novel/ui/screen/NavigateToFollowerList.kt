/*
 * Module-visible callback that calls navigateToFollowerList each time it is invoked.
 */
package com.callazo.novel.ui.screen

internal val NavigateToFollowerList: () -> Unit = { navigateToFollowerList() }
