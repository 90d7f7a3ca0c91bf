/*
 * File-private callback that calls navigateToSubscription each time it is invoked.
 */
package com.callazo.novel.ui.screen

private val NavigateToSubscription: () -> Unit = { navigateToSubscription() }
