/*
 * Calls navigateToCollection with the shared navController, and skips the call while it is null.
 */
package com.callazo.novel.ui.screen

private val NavigateToCollectionAction: () -> Unit = {
    navController?.let { navigateToCollection(it) }
}
