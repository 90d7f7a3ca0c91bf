/*
 * Draws one selectable row of a type list inside a lazy list, with the item's text on the left and
 * a radio button on the right. The selection is the shared selectedType state, so all rows read
 * and write one value. Tapping a button stores this row's item, and after recomposition only rows
 * equal to it show as selected.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.ui.common.CommonText

internal class TypeItemLambda(
    private val items: List<KeyText>,
    private val pageHorizontalPadding: Dp,
    private val selectedType: MutableState<KeyText?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws if index is outside items, so the lazy list must declare exactly items.size
        // entries.
        val item = items[index]

        // IntrinsicSize.Min makes the row as tall as its children's minimum intrinsic height, so
        // both stay vertically centered.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(
                    horizontal = pageHorizontalPadding,
                    vertical = 5.dp
                )
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null text shows as an empty label, and weight(1f) gives the text whatever width
            // the button leaves.
            CommonText(
                text = item.text ?: "",
                textAlign = TextAlign.Start,
                modifier = Modifier.height(IntrinsicSize.Min).weight(1f)
            )

            RadioButton(
                selected = selectedType.value == item,
                onClick = { selectedType.value = item },
                modifier = Modifier.height(IntrinsicSize.Min)
            )
        }
    }
}
