/*
 * Holds four composable lambdas, each created once with the object, that supply text content. Two
 * are 12 sp labels with a RowScope receiver, for continue and cancel. The other two are full-width
 * texts in the same dark colour: a bold 16 sp heading asking for confirmation, and a 14 sp
 * normal-weight line about forfeiting bookmarks.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import androidx.compose.material3.Text

object SettingUpComposeActivitySingletons {
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons. Bold weight sets this
     * label apart from the plain cancel label in lambda2.
     */
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.txt_continue),
            style = TextStyle(colorResource(R.color.default_color),fontSize = 12.sp, fontWeight = FontWeight.Bold)
        )
    }
    internal val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.cancel),
            style = TextStyle(colorResource(R.color.default_color),fontSize = 12.sp)
        )
    }
    /**
     * Filling the width lets the text span its container. Bold 16 sp ranks it above the 14 sp
     * normal-weight text of lambda4.
     */
    internal val lambda3: @Composable () -> Unit = {
        CommonText(
            stringResource(R.string.are_you_sure),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
    /**
     * The 16 dp vertical padding adds space above and below this text, while the heading in
     * lambda3 has none.
     */
    internal val lambda4: @Composable () -> Unit = {
        CommonText(
            stringResource(R.string.forfeit_bookmarks),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
