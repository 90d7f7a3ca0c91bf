/*
 * Draws one row of a card grid from a slice of items, where each item becomes a clickable
 * NovelCard taking 1/column of the row width. The click is routed by pageType, either to
 * actionClick with a string key or to navigateToNovelInfoQueryParams. When the slice ends with the
 * last element of dataList and the shared adsShown flag is still false, the row's unused slots are
 * filled with empty weighted columns and the flag is set. Because adsShown is a Ref shared across
 * calls, the filler appears at most once per flag instance.
 */
package com.callazo.novel.ui.common

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import kotlin.jvm.internal.Ref

@Composable
private fun <U, V> GridItemsContent(
    item: List<U>, dataList: List<V>, request: AdRequest, adsShown: Ref.BooleanRef, column: Int, context: Context,
    pageType: Int, actionClick: (String) -> Unit
) {
    // last() throws on an empty list, and the cast throws if the element is not a BaseItem.
    val lastLoaded = item.last() as BaseItem
    val last = dataList.last() as BaseItem
    // Compares with BaseItem's equals, so this is true only for the row whose slice ends at
    // dataList's final item.
    val isLastLoaded = lastLoaded == last

    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center,
        modifier = Modifier.fillMaxWidth()) {
        for (item in item) {
            // An element that fails the cast is skipped, so the row shows fewer cards than the
            // slice holds.
            val actionItem = try { item as BaseItem } catch (ex: Exception) { ex.printStackTrace(); null }
            if (actionItem != null) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .clickable {
                            // There is no else branch, so for any other pageType the click does
                            // nothing.
                            when (pageType) {
                                ROUTE_SUBSCRIBED ->
                                    actionClick.invoke(actionItem.infoItem?.workId.toString())
                                ROUTE_CATEGORIES ->
                                    actionClick.invoke(actionItem.categoriesNames?.categoryWisePageType ?: "0")
                                ROUTE_GENRES ->
                                    actionClick.invoke(actionItem.genresItem?.category_name ?: "0")
                                ROUTE_TOP_SELL ->
                                    actionItem.topSellItem?.work_id?.let {
                                        navigateToNovelInfoQueryParams(context,
                                            it
                                        )
                                    }
                            }
                        }
                        .fillMaxWidth(1f / column)) {
                    // This repeats the cast that already succeeded for actionItem.
                    NovelCard(item as BaseItem)
                }

            }
        }

        if (isLastLoaded && !adsShown.element) {
            // For example, with column = 3 and a final slice of 1 item, two filler columns are
            // added; if the slice fills the row, the range is empty.
            val emptySpace = column - item.size

            for (index in (0 until emptySpace)) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, true), verticalArrangement = Arrangement.Center) {
                    // Setting the shared flag here makes later rows and recompositions using the
                    // same Ref skip the filler.
                    adsShown.element = true
                }
            }
        }
    }
}
