/*
 * File-private callback that wraps navigateToFollowerList with no arguments or extra logic.
 */
package com.callazo.novel.ui.screen

private val NavigateToFollowerListAction: () -> Unit = { navigateToFollowerList() }
