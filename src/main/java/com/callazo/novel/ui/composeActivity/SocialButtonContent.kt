/*
 * Draws the centered row inside a social or sign-in button: an optional 25dp icon, a 16dp gap,
 * then a bold 14sp label. SocialLoginItems builds it with the values it picks for each index and
 * calls it inside its Card's content, where the ColumnScope receiver comes from.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.ui.common.CommonText

/**
 * The parameter names shadow Compose's painterResource and stringResource functions. Here they
 * hold an already resolved, nullable painter and the label text.
 */
class SocialButtonContent(
    private val painterResource: Painter?,
    private val stringResource: String,
    private val textColor: Color
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Takes the full width, with 16dp padding on every side, and centers its children both
        // horizontally and vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no painter, both the icon and its spacer are skipped, so the label is centered
            // alone, as on the sign-in button used for indexes other than 0 and 1.
            painterResource?.let {
                Image(
                    painter = it, contentDescription = "User", modifier = Modifier.size(25.dp)
                )
                Spacer(modifier = Modifier.width(16.dp))
            }

            // The text color comes from the caller rather than from the titleMedium style.
            CommonText(
                text = stringResource,
                textColor = textColor,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.wrapContentWidth()
            )
        }
    }
}
