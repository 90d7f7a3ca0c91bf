/*
 * Another file-private wrapper that simply calls navigateToFollowerList when invoked.
 */
package com.callazo.novel.ui.screen

private val NavigateToFollowerListHeader: () -> Unit = { navigateToFollowerList() }
