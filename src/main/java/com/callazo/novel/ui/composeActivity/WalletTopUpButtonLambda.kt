/*
 * Holds one shared composable that draws the top-up-now string as bold, white 16sp text sized to
 * its content, for a row-scoped button slot.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

internal object WalletTopUpButtonLambda {
    /**
     * Styled the same as TopUpButtonLambda and differs only in the string resource, so a style
     * change made to one is not picked up by the other.
     */
    val content: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(R.string.top_up_now),
            color= colorResource(id = R.color.white),
            modifier = Modifier.wrapContentSize(),
            style = TextStyle(
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold))
            )
        )
    }
}
