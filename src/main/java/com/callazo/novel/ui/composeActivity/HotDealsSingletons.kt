/*
 * Composable pieces for the hot deals screen: a top bar, an empty result text in grey 14 sp Roboto
 * regular with 16 dp padding, and a lazy list item that shows that text inside a full-size
 * Surface. The list item reads `lambda-2` through the object each time it composes, so reassigning
 * that property changes what the empty item displays.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar

@Suppress("ktlint:standard:property-naming")
internal object HotDealsSingletons {

    // Top bar of the hot deals screen
    internal var `lambda-1`: @Composable () -> Unit = {
        TopBar(
            title = stringResource(R.string.exclusive_deal)
        )
    }

    // Text shown when no deal is found
    internal var `lambda-2`: @Composable () -> Unit = {
        val string = stringResource(R.string.no_result_found)
        val grey_77 = colorResource(R.color.grey_77)
        val textStyle = TextStyle(
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )

        CommonText(
            text = string,
            color = grey_77,
            style = textStyle,
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        )
    }

    // List item wrapping the empty result text in a surface
    internal var `lambda-3`: @Composable LazyItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxSize()
        Surface(
            modifier = modifier,
            content = HotDealsSingletons.`lambda-2`
        )
    }
}
