/*
 * Holds four fixed composable lambdas for a force-update prompt, so each is built once and reused
 * on every recomposition instead of being created again. The first two have a RowScope receiver
 * and show the bold "update" and plain "quit" labels, so they can only be passed where row content
 * is expected. The third is a full-width bold title, and the fourth is a centred full-width
 * message.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

object ForceUpdateComposableSingletons {
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.update),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        )
    }
    internal val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.quit),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp)
        )
    }
    /**
     * Uses CommonText and a darker text colour than the two labels, at 16sp.
     */
    internal val lambda3: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.force_update),
            style = TextStyle(color = colorResource(id = R.color.black_3a3a3c), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.fillMaxWidth()
        )
    }
    /**
     * The 16dp vertical padding sets the message apart from the title and the labels around it.
     */
    internal val lambda4: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonText(text = stringResource(R.string.force_update_msg), style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
        }
    }
}
