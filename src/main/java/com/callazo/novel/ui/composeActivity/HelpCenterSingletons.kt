/*
 * Composable pieces for the help center screen, kept as properties of one object so each lambda is
 * built once and can be handed to lists and scaffolds as ready content. The first is a lazy list
 * item: a row with greeting texts on the left and an 80 dp illustration pushed to the right edge,
 * then a divider, a section heading and a second divider. The greeting puts the name from
 * UserPrefs into a format string. The second is the screen's top bar. Both properties are var, so
 * whatever was assigned last is what callers get.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar
import app.prefs.UserPrefs

@Suppress("ktlint:standard:property-naming")
internal object HelpCenterSingletons {

    // Greeting header of the help center list: greeting texts, the help center image and the section title
    internal var `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // wrapContentSize makes the column only as wide as its longest text, so the weighted
            // spacer below receives all remaining row width.
            Column(
                modifier = Modifier.wrapContentSize()
            ) {
                // UserPrefs.userName is read each time this item composes and substituted into the
                // hi_user format string.
                val string = stringResource(R.string.hi_user, UserPrefs.userName)

                // Each greeting line has 4 dp vertical padding, so the two texts end up 8 dp
                // apart.
                CommonText(
                    text = string,
                    color = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentSize().padding(vertical = 4.dp)
                )
                // The second line uses the same colour and body style as the greeting so both read
                // as one block.
                val stringResource = stringResource(R.string.help_center_how_can_we_help_text)

                CommonText(
                    text = stringResource,
                    color = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentSize().padding(vertical = 4.dp)
                )
            }
            // Inside the Row, weight(1f) takes the leftover width after the column and image are
            // measured, pushing the image to the end edge.
            Spacer(modifier = Modifier.weight(1f))
            val drawable = painterResource(R.drawable.icon_help_center_guy)
            // The image box is fixed at 80 dp square however wide the texts are.
            val modifier3 = Modifier.size(80.dp)
            val center = Alignment.Center
            // The arguments are positional: painter, content description, modifier, then
            // alignment, which centres the drawing within the 80 dp box.
            Image(
                drawable, "Help Center Guy", modifier3, center
            )
        }
        HorizontalDividerWithSpacer(spacerHeight = 0.dp)
        val stringResource2 = stringResource(R.string.based_on_your_activities)
        val bodyLarge = MaterialTheme.typography.bodyLarge

        CommonText(
            text = stringResource2,
            color = colorResource(R.color.black_3a3a3c),
            style = bodyLarge.copy(fontWeight = FontWeight.Normal),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .padding(top = 8.dp)
        )
        HorizontalDividerWithSpacer(spacerHeight = 8.dp)
    }

    // Top bar of the help center screen
    internal var `lambda-2`: @Composable () -> Unit = {
        val stringResource = stringResource(R.string.help_center)
        TopBar(
            title = stringResource,
        )
    }
}
