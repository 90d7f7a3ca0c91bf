/*
 * Holds one shared lazy-list item composable that shows the no-result string in grey, regular 14sp
 * text across the full width.
 */
package com.callazo.novel.ui.composeActivity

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

internal object WalletEmptyTextLambda {
    /**
     * The LazyItemScope receiver means this can only run as a LazyColumn or LazyRow item body.
     * Because fillMaxWidth is applied before padding, the 16dp inset is taken inside the full
     * width, so the text is 32dp narrower than the list.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        CommonText(
            text = stringResource(R.string.no_result_found),
            color= colorResource(id = R.color.grey_77),
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            )
        )
    }
}
