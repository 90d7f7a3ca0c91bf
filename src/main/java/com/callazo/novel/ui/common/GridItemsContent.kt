/*
 * Renders one row of a lazy list per index. It casts items[index] to a list and draws each element
 * either as a ListItem or as a GridItem with weight 1, so grid cells share the row width equally.
 * After the row, users who are not subscribed may get a small banner ad. adsShown is a mutable
 * flag that every row using the same Ref sees, and this class never clears it once set.
 */
package com.callazo.novel.ui.common

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.ui.screen.AdMobBanner
import app.prefs.UserPrefs
import kotlin.jvm.internal.Ref

/**
 * Draws one row; each entry of items is itself a list of items that makes up the row.
 */
internal class GridItemsContent(
    private val items: List<Any?>,
    private val dataList: List<Any?>,
    private val adsBuilder: AdRequest,
    private val adsShown: Ref.BooleanRef,
    private val gridCellsColumn: Int,
    private val context: Context,
    private val pageType: Int,
    private val actionClick: (String) -> Unit,
) : @Composable
(LazyItemScope, Int) -> Unit {

  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // An entry that is not a List throws ClassCastException here, and an empty list gives an empty
    // row.
    val item = items[index] as List<Any?>
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      item.forEach {
        // Only the one-column layout gets pageType and actionClick, and grid cells get neither.
        if (gridCellsColumn == 1) {
          ListItem(item = it, context = context, pageType = pageType, actionClick = actionClick)
        } else
          GridItem(
            item = it,
            modifier =
              Modifier.padding(horizontal = 5.dp, vertical = 12.dp)
                .fillMaxWidth()
                .weight(1f)
                .height(IntrinsicSize.Min),
            context = context,
          )
      }
    }
    if (!UserPrefs.isSubscribed) {
      // With dataList longer than one entry, a banner follows the rows at indices 4, 8, 12 and so
      // on, and index 0 never gets one from this branch.
      if (dataList.size > 1 && index % 4 == 0 && index != 0) {
        AdMobBanner(adsBuilder, stringResource(R.string.unit_id_my_novels_banner_small))
      } else if (dataList.size < 5 && !adsShown.element) {

        // Reached when the periodic rule fails and the list is short, for example a dataList of 3
        // at index 0. Setting the flag during composition stops later rows that share this Ref
        // from drawing another banner.
        AdMobBanner(adsBuilder, stringResource(R.string.unit_id_my_novels_banner_small))
        adsShown.element = true
      }
    }
  }
}
