/*
 * Provides one shared composable that draws a top bar titled with the localized sign-up-with-email
 * string, read from resources on each composition.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

internal object RegistrationComposableSingletons {

    internal var lambda1: @Composable () -> Unit = {
        TopBar(
            title = stringResource(id = R.string.sign_up_with_email)
        )
    }
}
