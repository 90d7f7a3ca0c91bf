/*
 * Holds one shared composable that draws the top-up string as a small, bold, white label sized to
 * its text, for use inside a row.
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

internal object SupportTopUpLabelLambda {
    /**
     * Uses the same text as TopUpButtonLambda but at 12sp instead of 16sp, and wrapContentSize
     * keeps the label at its measured text size instead of taking the row's full constraints.
     */
    val content: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(R.string.topUp),
            color= colorResource(id = R.color.white),
            modifier = Modifier.wrapContentSize(),
            style = TextStyle(
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold))
            )
        )
    }
}
