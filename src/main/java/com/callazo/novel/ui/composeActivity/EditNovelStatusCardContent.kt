/*
 * Renders the status row of the novel-editing card with the activity's status drop-down menu
 * layered over it. The row shows a bold status heading on the left and the activity's
 * selectedStatus text on the right, so a change to that state updates the label. The activity
 * draws the menu itself inside the same Box, and that shared Box is what lets the menu overlap the
 * row.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

internal class EditNovelStatusCardContent(private val activity: EditNovelComposeActivity) {
    @Composable
    fun invoke(
        cardScope: ColumnScope
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The padding sits inside the white background, so on a 360dp-wide Box the children
            // share 328dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp)
            ) {
                // The title and the spacer both have weight 1, so they split equally whatever the
                // status text leaves: with 328dp inside and a 60dp label, each gets 134dp.
                ItemListTitleWithDescription(
                    title = stringResource(R.string.status),
                    description = "",
                    isTitleBold = true,
                    showDescription = false,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                )
                Spacer(modifier = Modifier.weight(1f))
                CommonText(
                    text = activity.selectedStatus.value,
                    textColor = colorResource(id = R.color.black_3a3a3c),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentWidth()
                )
            }
            // Placed after the row so the Box draws it on top of the row.
            activity.StatusDropDownMenu()
        }
    }
}
