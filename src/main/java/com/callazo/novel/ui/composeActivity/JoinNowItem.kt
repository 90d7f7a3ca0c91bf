/*
 * Lazy-list item content for the top of the login screen: the app icon, the join-now caption, and
 * then two composables that the activity provides.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding
import com.callazo.novel.R

class JoinNowItem(private val activity: LoginComposeActivity) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The content description is empty, so accessibility services get no label for this 95dp
        // icon.
        Image(
            painterResource(R.mipmap.ic_launcher_foreground),
            "",
            modifier = Modifier.size(95.dp),
        )
        // Grey 14sp caption with 8dp bottom padding. The explicit fontSize argument takes
        // precedence over any size in the copied labelLarge style.
        Text(
            stringResource(id = R.string.text_join_now), style = MaterialTheme.typography.labelLarge.copy(
                color = colorResource(id = R.color.grey_9d9d9d), fontWeight = FontWeight.W400
            ), modifier = Modifier.padding(bottom = 8.dp), fontSize = 14.sp
        )
        // LoginContentSignup and then SocialMediaContentDivider are emitted in this order, after
        // the caption and inside this same lazy item.
        activity.LoginContentSignup()
        activity.SocialMediaContentDivider()
    }
}
