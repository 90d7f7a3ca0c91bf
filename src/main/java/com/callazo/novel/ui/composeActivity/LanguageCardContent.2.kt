/*
 * Draws the language card of the edit screen: a white, padded row with a bold language label and
 * the activity's selected language, plus the activity's language drop-down menu in the same
 * centred box. Because selectedLang.value is read while composing, changing that state in the
 * activity redraws the shown language.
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription

class EditLanguageCardContent(
    private val activity: EditNovelComposeActivity
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Outer box holding the language row and the language drop-down menu
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Row with the language label, a spacer and the selected language
            Row(modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                // Passing an empty description with showDescription false leaves only the bold
                // title. The language text is measured first, and the label and spacer share the
                // leftover width equally through their matching weights.
                ItemListTitleWithDescription(
                    stringResource(R.string.language),
                    "",
                    isTitleBold = true,
                    showDescription = false,
                    modifier = Modifier.weight(1f).wrapContentHeight()
                )
                // This spacer takes the other half of the free width, which keeps the selected
                // language pushed towards the right.
                Spacer(Modifier.weight(1f))
                CommonText(
                    text = activity.selectedLang.value,
                    textColor = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Normal),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentWidth()
                )
            }
            // Emitted after the row within the same Box, so the menu uses the card's bounds and
            // centre alignment.
            activity.LanguageDropDownMenu()
        }
    }
}
