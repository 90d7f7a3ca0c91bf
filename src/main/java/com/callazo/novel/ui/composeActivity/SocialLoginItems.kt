/*
 * Lazy-list item that renders one of three rounded button cards, chosen by index: Google for 0,
 * Facebook for 1, and sign-in for any other index. It picks the icon, label, colors and callback,
 * wraps the callback for the Card's click handler, and passes the visuals on to
 * SocialButtonContent.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.callazo.novel.R
import kotlin.jvm.internal.Ref

class SocialLoginItems(private val activity: LoginComposeActivity) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // These defaults describe the sign-in button, and the when below overrides all five only
        // for 0 and 1. For example, index 2 keeps no icon, the sign_in text, the default_color
        // background, white text and SignInClickAction.
        var painterResource: Painter? = null
        var stringResource: String = stringResource(id = R.string.sign_in)
        var clickAction: () -> Unit = SignInClickAction(activity)
        var backgroundColor: Color = colorResource(id = R.color.default_color)
        var textColor: Color = colorResource(id = R.color.white)
        when (index) {
            0 -> {
                painterResource = painterResource(id = R.drawable.ic_google)
                stringResource = stringResource(id = R.string.continue_with_google)
                backgroundColor = colorResource(id = R.color.white)
                textColor = colorResource(id = R.color.grey_7f8489)
                clickAction = GoogleFinishAction(activity);
            }

            1 -> {
                painterResource = painterResource(id = R.drawable.ic_facebook)
                stringResource = stringResource(id = R.string.continue_with_facebook)
                backgroundColor = colorResource(id = R.color.white)
                textColor = colorResource(id = R.color.grey_7f8489)
                clickAction = FacebookFinishAction(activity);
            }
        }
        // There is an 8dp spacer above and below each card, so two adjacent items end up 16dp
        // apart.
        Spacer(modifier = Modifier.height(8.dp))
        // The chosen callback is placed in a fresh Ref on each recomposition and wrapped, so a
        // click runs the callback picked in that composition.
        Card(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 16.dp)
                .clickable(onClick = ClickActionWrapper(Ref.ObjectRef<() -> Unit>().apply { element = clickAction })),
            shape = RoundedCornerShape(36.dp),
            colors = CardDefaults.cardColors(containerColor = backgroundColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp),
        ) {
            // `with` makes SocialButtonContent the receiver while the Card's ColumnScope is also
            // in scope, which lets its ColumnScope extension invoke be called.
            with(SocialButtonContent(painterResource, stringResource, textColor)) { invoke() }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
