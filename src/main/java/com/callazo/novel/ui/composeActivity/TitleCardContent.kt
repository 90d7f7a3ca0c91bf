/*
 * Renders the title section of the novel-editing card: a bold heading with its description slot
 * switched off, then the current title text in dark grey at 16sp normal weight. The title comes
 * from a nullable Compose state supplied by the caller, so writing to it redraws the section. The
 * layout matches the description section except for the heading and the state it reads.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

internal class TitleCardContent(private val titleTxt: MutableState<String?>) {
    @Composable
    fun invoke(
        cardScope: ColumnScope
    ) {
        ItemListTitleWithDescription(
            title = stringResource(R.string.title),
            description = "",
            isTitleBold = true,
            showDescription = false,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        )
        CommonText(
            text = titleTxt.value ?: "",
            textColor = colorResource(id = R.color.black_3a3a3c),
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .wrapContentWidth()
                .padding(16.dp),
        )
    }
}
