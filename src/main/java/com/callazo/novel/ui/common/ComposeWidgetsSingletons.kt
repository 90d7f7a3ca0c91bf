/*
 * Holds composable lambdas as object fields, so each is built once and the same instance is
 * reused: a padded user icon drawn inside a column, a grey "no result" message, and a list item
 * that shows that message in a full-size Surface. The third lambda passes the second straight in
 * as its Surface content, so a change to the message's text or style changes both.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

internal object ComposeWidgetsSingletons {
  val lambda1: @Composable
  ColumnScope.() -> Unit = {
    LoadImage(painter = painterResource(R.drawable.ic_user_icon),
        modifier = Modifier.fillMaxSize().padding(24.dp))
  }

  /**
   * The message fills its parent with 16dp padding and loads its font from a bundled font
   * resource, not from the theme.
   */
  val lambda2: @Composable
  () -> Unit = {
    CommonText(text = stringResource(R.string.no_result_found), color = colorResource(R.color.grey_77),
        style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular)), fontSize = 14.sp),
        modifier = Modifier.fillMaxSize().padding(16.dp))
  }

  val lambda3: @Composable
  LazyItemScope.() -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(), content = lambda2)
  }
}
