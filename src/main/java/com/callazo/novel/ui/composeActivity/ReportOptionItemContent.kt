/*
 * Draws one report option as a white, full-width row, with its text on the left and a radio button
 * at the end. Rows keep no selection of their own. Each row compares the shared
 * selectedOptionDelegate value with its option, and a click stores the option in that holder, so
 * every row reads and writes the same selection.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.ui.common.CommonText

internal class ReportOptionItemContent(
    private val items: List<KeyText>,
    private val pageHorizontalPadding: Float,
    private val selectedOptionDelegate: MutableState<KeyText?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size. This holds as long as the lazy list's count comes
        // from this same list.
        val option = items[index]
        // IntrinsicSize.Min sizes the row to its children's intrinsic height, so the text and the
        // radio button share one height and are centred together.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.white))
                    .padding(horizontal = pageHorizontalPadding.dp)
                    .padding(vertical = 5.dp)
                    .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null text is shown as an empty string. The weight makes the text take up whatever
            // width the radio button leaves.
            CommonText(
                text = option.text.orEmpty(),
                fontWeight = FontWeight.Normal,
                modifier = Modifier.height(IntrinsicSize.Min).weight(1f),
            )
            // The comparison uses ==, so a null selection leaves every row unselected.
            RadioButton(
                selected = selectedOptionDelegate.value == option,
                onClick = { selectedOptionDelegate.value = option },
                modifier = Modifier.height(IntrinsicSize.Min),
            )
        }
    }
}
