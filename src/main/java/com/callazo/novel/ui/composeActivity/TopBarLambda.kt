/*
 * Builds the profile screen's title bar from the shared author profile state: a title, a fixed
 * title colour, a right-hand icon, and a ShowSheetAction wrapping the activity as that icon's
 * click handler.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.AuthorProfileModel
import com.callazo.novel.ui.common.TopBar

// Top bar of the profile screen; falls back to the generic title while no author name is known.
internal class TopBarLambda(
    private val authorProfileState: MutableState<AuthorProfileModel?>,
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke() {
        // Reading the state here makes the bar recompose when the profile loads or changes.
        val dataModel =
            authorProfileState.value
        val data = dataModel?.data

        // Any null link (no model, no data, no user or no display name) falls back to the profile
        // string resource.
        val name = data?.user?.displayName ?: stringResource(
            com.callazo.novel.R.string.profile
        )

        // The modifier is applied in order, a 50 dp size and then 6 dp of padding inside it,
        // leaving 50 − 2×6 = 38 dp of inner space on each axis.
        TopBar(
            title = name,
            titleColor = colorResource(
                com.callazo.novel.R.color.black_3a3a3c
            ),
            imageRight = painterResource(
                com.callazo.novel.R.drawable.ic_more_white
            ),
            rightImageClickLambda = ShowSheetAction(activity),
            modifier = Modifier.size(50.dp).padding(6.dp)
        )
    }

}
