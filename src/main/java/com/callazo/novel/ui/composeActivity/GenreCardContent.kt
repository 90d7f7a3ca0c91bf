/*
 * Draws the genre card: a tappable white row with a bold title on the left and the current genre
 * on the right, with the activity's GenreDropDownMenu emitted in the same Box after the row.
 * Tapping the row runs GenreClickAction, which sets activity.genreExpanded to true. The right-hand
 * text reads activity.selectedGenre on every recomposition and falls back to the choose string
 * while it is empty.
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

class GenreCardContent(private val activity: CreateNovelComposeActivity) {
  @Composable
  operator fun invoke(cardScope: ColumnScope) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      // clickable sits before padding, so the whole padded row takes the tap, not just its
      // content.
      val itemModifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = GenreClickAction(activity))
        .background(Color.White)
        .padding(horizontal = 16.dp, vertical = 12.dp)

      Row(modifier = itemModifier) {
        ItemListTitleWithDescription(
          stringResource(R.string.genre),
          "",
          isTitleBold = true,
          showDescription = false,
          modifier = Modifier.weight(1f).wrapContentHeight()
        )
        // The title and this spacer share weight 1f, so they split what the unweighted text
        // leaves: in a 328dp content area with 60dp of text, each gets 134dp.
        Spacer(Modifier.weight(1f))
        CommonText(
          (activity.selectedGenre.value as String).ifEmpty {
            stringResource(R.string.choose)
          },
          colorResource(R.color.grey_77),
          MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium),
          TextAlign.Start,
          Modifier.wrapContentWidth()

        )
      }
      activity.GenreDropDownMenu()
    }
  }

}
