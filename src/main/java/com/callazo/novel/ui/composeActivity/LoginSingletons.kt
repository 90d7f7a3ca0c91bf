/*
 * Holds the top bar for the e-mail sign in screen as a reusable composable lambda that callers
 * pass as top bar content.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar
import androidx.compose.ui.res.stringResource

@Suppress("ktlint:standard:property-naming")
internal object LoginSingletons {

    // Top bar of the e-mail sign in screen
    internal var `lambda-1`: @Composable () -> Unit = {
        TopBar(title = stringResource(R.string.sign_in_with_email))
    }
}
