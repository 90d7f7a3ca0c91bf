/*
 * Renders the notice and category-title sections of the report screen as a single lazy list item.
 * The report reason state is read during composition, so a change from null to a loaded model
 * recomposes the notice text in place. The first white band holds a bold notice title over the
 * notice message from that model. An 8 dp gap then separates a second white band that holds only
 * the bold category title.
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
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.ui.common.CommonText

class ReportContentLayout(
    private val pageHorizontalPadding: Float,
    private val reportReasonList: State<ReportReasonModel?>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(R.color.white))
                .padding(horizontal = pageHorizontalPadding.dp)
        ) {
            // Reading the State here subscribes this item to it; if either the model or its data
            // is null, the chain gives null.
            val reportReason = reportReasonList.value?.data
            // A missing notice falls back to an empty string, so the second text is still emitted
            // instead of being skipped.
            val noticeMsgText = reportReason?.noticeMsg ?: ""
            CommonText(
                text = stringResource(R.string.report_notice),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Start
            )
            CommonText(
                text = noticeMsgText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Start
            )
        }
        // Unlike the two header classes, this gap comes between the bands rather than before the
        // first one.
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(R.color.white))
                .padding(horizontal = pageHorizontalPadding.dp)
        ) {
            CommonText(
                text = stringResource(R.string.select_category),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Start
            )

        }

    }
}
