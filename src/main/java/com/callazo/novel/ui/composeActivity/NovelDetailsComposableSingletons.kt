/*
 * Holds reusable composable blocks for the novel details screen: a rotated send icon, white labels
 * for share, report and cancel, two small claim and cancel labels, and title and body text for
 * claiming. Each block is a mutable internal var on one object, so all callers read the same
 * lambda and reassigning it changes what every later caller renders. The RowScope blocks can only
 * be invoked with a RowScope receiver, such as a Row's or Material button's content slot.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

internal object NovelDetailsComposableSingletons {

    internal var lambda1: @Composable () -> Unit = {}

    /**
     * Rotating by -45 degrees turns the send icon counter-clockwise; the fixed content description
     * is what accessibility services announce for it.
     */
    internal var lambda2: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_send_24_white),
            contentDescription = "FAB",
            modifier = Modifier.rotate(-45.0f)
        )
    }

    internal var lambda3: @Composable () -> Unit = {}

    /**
     * Button Share Novel
     */
    internal var lambda4: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.share_novel),
            color = colorResource(id = R.color.white),
        )
    }

    /**
     * Same white CommonText shape as the share label, differing only in its string resource.
     */
    internal var lambda5: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.report_novel),
            color = colorResource(id = R.color.white),
        )
    }

    internal var lambda6: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.cancel),
            color = colorResource(id = R.color.white),
        )
    }

    /**
     * Uses plain Text with an explicit bold 12 sp style in default_color rather than the white
     * CommonText labels, matching the cancel label below except for weight.
     */
    internal var lambda7: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.claim),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp
            )
        )
    }

    internal var lambda8: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp
            )
        )
    }

    /**
     * fillMaxWidth lets the bold 16 sp title span the available width.
     */
    internal var lambda9: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.claim_deal),
            modifier = Modifier
                .fillMaxWidth(),
            textStyle = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        )
    }

    /**
     * The 16 dp vertical padding spaces this text from its neighbours, and its normal 14 sp style
     * ranks it below the bold 16 sp title above.
     */
    internal var lambda10: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.continue_to_claim),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            textStyle = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp
            )
        )
    }
}
