/*
 * Outermost screen layer: a full-width Material 3 Surface in the theme's background colour,
 * hosting the scaffold built from the same profile state and activity.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.AuthorProfileModel

internal class SurfaceLambda(
    private val authorProfileState: MutableState<AuthorProfileModel?>,
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke() {
        // Only width is constrained here; the modifier sets no height.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.background
        ) {
            // ScaffoldLambda holds only references to the state and activity, so building one on
            // each composition loses nothing.
            ScaffoldLambda(authorProfileState, activity).invoke()
        }
    }
}
