/*
 * Draws the tag card: one tappable white row with a bold title on the left and a summary of the
 * tags on the right. The summary is the tags_added string formatted with the list size, or the add
 * string when the list is empty. A tap runs onClick, which by default is a TagSelectAction that
 * stores allTags under "tag_list" in the current back stack entry's saved state and then navigates
 * to "screen2". Unlike the genre and language cards, no drop-down is drawn here.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.callazo.novel.R
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription

class TagsCardContent(
  private val navController: NavHostController,
  private val allTags: List<TagInfo>,
  private val onClick: () -> Unit = TagSelectAction(navController, allTags)
) {
  @Composable
  operator fun invoke(cardScope: ColumnScope) {
    val itemModifier = Modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .clickable(onClick = onClick)
      .background(Color.White)
      .padding(horizontal = 16.dp, vertical = 12.dp)

    Row(modifier = itemModifier) {
      ItemListTitleWithDescription(
        stringResource(R.string.tag),
        "",
        isTitleBold = true,
        showDescription = false,
        modifier = Modifier.weight(1f).wrapContentHeight()
      )
      Spacer(Modifier.weight(1f))
      CommonText(
        if (!allTags.isNullOrEmpty())
          stringResource(
            R.string.tags_added,
            allTags.size
          )
        else stringResource(R.string.add),
        colorResource(R.color.grey_77),
        MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium),
        TextAlign.Start,
        Modifier.wrapContentWidth()

      )
    }
  }

}
