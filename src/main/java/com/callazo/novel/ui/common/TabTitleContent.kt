/*
 * Composable tab content that draws a fixed title at its natural width. It uses the theme's small
 * title style with the font size forced to 14sp, so theme changes alter the font and colour but
 * not the size.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class TabTitleContent(
    private val title: String,
) : @Composable (ColumnScope) -> Unit {

  @Composable
  override fun invoke(scope: ColumnScope) {
    Text(
      title,
      modifier = Modifier.wrapContentWidth(),
      style = MaterialTheme.typography.titleSmall.copy(fontSize = 14.sp),
    )
  }
}
