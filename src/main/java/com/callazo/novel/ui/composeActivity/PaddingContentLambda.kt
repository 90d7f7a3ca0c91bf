/*
 * Supplies the scaffold's content slot, reading the shared profile state and forwarding the
 * scaffold's padding to the activity's ProfileContent.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callazo.novel.data.model.AuthorProfileModel

// Shows the profile content once the author profile has been loaded.
internal class PaddingContentLambda(
    private val authorProfileState: MutableState<AuthorProfileModel?>,
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Reading value subscribes this composable, so it recomposes once the state is set; while
        // the state is null nothing is drawn.
        authorProfileState.value
            ?.let { authorProfileModel ->
                activity.ProfileContent(paddingValues, authorProfileModel)
            }
    }
}
