/*
 * Draws the description card: a bold header row above a 200dp-high input field bound to the
 * activity's descriptionInput state. The field shows that value on each recomposition and passes
 * every edit to a DescriptionInputSetter built from the same activity.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.LargeAreaInputField

class DescriptionCardContent(private val activity: CreateNovelComposeActivity) {
  @Composable
  operator fun invoke(cardScope: ColumnScope) {
    // The empty second argument goes with showDescription = false, so only the title is shown.
    ItemListTitleWithDescription(
      stringResource(R.string.description),
      "",
      isTitleBold = true,
      showDescription = false,
      modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
    )
    // descriptionInput.value must hold a String or the cast throws; because background comes
    // before padding, the white rounded box fills the whole 200dp and the text sits 16dp inside
    // it.
    LargeAreaInputField(
      value = activity.descriptionInput.value as String,
      hint = stringResource(R.string.write_description),
      onValueChange = DescriptionInputSetter(activity),
      modifier = Modifier
        .fillMaxWidth()
        .height(200.dp)
        .background(
          Color.White,
          RoundedCornerShape(CornerSize(10.dp)),
        )
        .padding(horizontal = 16.dp, vertical = 16.dp),
    )

  }

}
