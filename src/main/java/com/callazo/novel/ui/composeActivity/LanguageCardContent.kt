/*
 * Draws the language card in the same shape as the genre card: a white tappable row with a bold
 * title and the chosen language, and the activity's LanguageDropDownMenu emitted in the same Box
 * after it. A tap runs LanguageClickAction, which sets activity.languageExpanded to true. The
 * right-hand text is read again from activity.selectedLang on each recomposition.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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

class LanguageCardContent(private val activity: CreateNovelComposeActivity) {
  @Composable
  operator fun invoke(cardScope: ColumnScope) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      val itemModifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = LanguageClickAction(activity))
        .background(Color.White)
        .padding(horizontal = 16.dp, vertical = 12.dp)

      Row(modifier = itemModifier) {
        ItemListTitleWithDescription(
          stringResource(R.string.language),
          "",
          isTitleBold = true,
          showDescription = false,
          modifier = Modifier.weight(1f).wrapContentHeight()
        )
        // Equal weights on the title and this spacer split the leftover width evenly, which pushes
        // the text toward the row's right edge.
        Spacer(Modifier.weight(1f))
        // selectedLang.value must hold a String or the cast throws; an empty value shows the
        // choose string, while a value such as "English" is shown as it is.
        CommonText(
          text = (activity.selectedLang.value as String).ifEmpty {
            stringResource(R.string.choose)
          },
          color = colorResource(R.color.grey_77),
          style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium),
          textAlign = TextAlign.Start,
          modifier = Modifier.wrapContentWidth()

        )
      }
      activity.LanguageDropDownMenu()
    }
  }

}
