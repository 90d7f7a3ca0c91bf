/*
 * Another file-private wrapper whose only action is calling headerNavigation when invoked.
 */
package com.callazo.novel.ui.screen

private val HeaderNavigationSecond: () -> Unit = { headerNavigation() }
