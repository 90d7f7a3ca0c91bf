/*
 * Lays out the profile screen as a Material 3 Scaffold whose top bar, bottom bar and content slots
 * are each filled by a lambda class sharing one profile state and activity.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callazo.novel.data.model.AuthorProfileModel

internal class ScaffoldLambda(
    private val authorProfileState: MutableState<AuthorProfileModel?>,
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke() {
        // Content receives the scaffold's inner padding so the profile body is kept clear of the
        // bars.
        Scaffold(
            topBar = { TopBarLambda(authorProfileState, activity)() },
            bottomBar = { BottomBarLambda(activity)() },
            content = { paddingValues -> PaddingContentLambda(authorProfileState, activity)(paddingValues) }
        )
    }
}
