/*
 * Bottom bar slot content: composes the activity's bottom scaffold, then its dialogs' Dialog
 * composable.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.Composable

internal class BottomBarLambda(
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke() {
        activity.bottomScaffold()
        activity.dialogs.Dialog()
    }
}
