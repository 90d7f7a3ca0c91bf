/*
 * Shows a full-width "no result found" message as a lazy-list item, in grey 14sp Roboto regular
 * text. Its output matches NoResultTextLambda exactly. The two objects are wrapped by separate
 * composable instances with distinct keys, so one can change without affecting the other.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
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
import kotlin.jvm.internal.Lambda

object NoResultTextAltLambda : Lambda<Unit>(3) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // fillMaxWidth comes before padding, so the 16dp inset falls inside the full row width
        // instead of adding to it.
        CommonText(
            stringResource(R.string.no_result_found),
            colorResource(R.color.grey_77),
            TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        )
    }
}
