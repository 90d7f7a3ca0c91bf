/*
 * Draws the bold fill-detail section title on a white band that spans the full width, inside a
 * lazy list item. Only the page's horizontal padding is held, as a Float that becomes dp when the
 * band is padded. Each invocation on a LazyItemScope emits an 8 dp gap and then the band, in that
 * order.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

class FillDetailHeader(
    private val pageHorizontalPadding: Float
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // This gap sits outside the white column, so it shows whatever lies behind the list
        // instead of white.
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(R.color.white))
                .padding(horizontal = pageHorizontalPadding.dp)
        ) {
            CommonText(
                text = stringResource(R.string.report_fill_detail),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Start
            )

        }

    }
}
