/*
 * Provides one shared composable top bar that shows the localized library title.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar
import androidx.compose.ui.res.stringResource

object LibraryScreenSingletons {
    /**
     * A lambda value, built once with the object, so callers can pass it as a slot.
     */
    val libraryTopBar: @Composable () -> Unit =  {
        TopBar(title = stringResource(R.string.library))
    }
}
