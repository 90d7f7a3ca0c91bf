/*
 * Lays out the genres from MasterConfigObj as a scrolling grid with two cards per row, and tapping
 * a card opens SearchedComposeActivity with that genre's name and encoded id. The list is padded
 * to an even length and then split into pairs, and a padding entry with an empty name draws no
 * card. On every recomposition the screen also passes the list's scroll direction, from
 * isScrollingUp, to the optional callback.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.data.model.GenreData
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.isScrollingUp
import com.callazo.novel.ui.composeActivity.SearchedComposeActivity
import androidx.compose.ui.graphics.Color

@Composable
fun GenreScreen(
    context: Context,
    isScrollingCallBack: ((Boolean) -> Unit)?
) {
    val allGenre = MasterConfigObj.getAllGenre()

    // pad to an even count so every row holds two cards
    if (allGenre.size.rem(2) != 0)
        // The padding entry is a default GenreData, and the skip inside the row loop depends on
        // its genreName being null or empty. For example, 5 genres become 6 entries, which make 3
        // rows, and the last row shows only one real card.
        allGenre.add(GenreData())

    val listState = rememberLazyListState()

    // This is called during composition, so the callback gets the current direction on each
    // recomposition and not only when the direction changes.
    isScrollingCallBack?.invoke(listState.isScrollingUp())

    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 8.dp, vertical = 16.dp),
        state = listState,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Despite its name, this holds the rows themselves, each a list of at most two entries; 6
        // entries give 3 pairs.
        val rowCount = allGenre.chunked(2)

        itemsIndexed(rowCount) { _, data ->
            Row(Modifier.wrapContentSize(), verticalAlignment = Alignment.CenterVertically) {

                data.forEach { item ->
                    if (item.genreName.isNullOrEmpty()) return@forEach
                    // A tap starts the search screen with two extras: "title_id" holds the genre
                    // name and "search_genre_id" holds encodedId.
                    Card(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1F)
                            .height(IntrinsicSize.Min)
                            .padding(horizontal = 8.dp)
                            .clickable(onClick = {
                                context.startActivity(
                                    Intent(
                                        context,
                                        SearchedComposeActivity::class.java
                                    ).putExtras(
                                        bundleOf(
                                            "title_id" to item.genreName,
                                            "search_genre_id" to item.encodedId
                                        )
                                    )
                                )
                            }),
                        colors = CardDefaults.cardColors(
                            containerColor = if (!item.genreName.isNullOrEmpty())
                                colorResource(id = R.color.grey_f0)
                            else
                                Color.Transparent
                        )
                    ) {
                        // The text gets a fixed width so it stays clear of the 80dp image. On a
                        // 360dp-wide screen this is (180 - 32) / 2 = 74dp, and longer names wrap
                        // to two lines.
                        val textWidth = ((LocalConfiguration.current.screenWidthDp / 2).dp - 32.dp) / 2
                        Row(
                            modifier = Modifier
                                .height(80.dp)
                                .wrapContentSize(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Spacer(modifier = Modifier.width(12.dp))
                            if (!item.genreName.isNullOrEmpty()) {
                                CommonText(
                                    text = item.genreName,
                                    color = colorResource(id = R.color.black_3a3a3c),
                                    style = TextStyle(
                                        fontSize = 14.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                                    ),
                                    textAlign = TextAlign.Start,
                                    modifier = Modifier.width(textWidth),
                                    maxLines = 2
                                )
                            }

                            // The weighted spacer takes up the leftover width, which pushes the
                            // image to the right edge of the card.
                            Spacer(modifier = Modifier.weight(1F))

                            // The 80dp square image matches the 80dp row height, so the image
                            // fills the card's full height.
                            LoadImage(
                                item.image,
                                modifier = Modifier.size(80.dp)
                            )
                        }
                    }
                }
            }
            // The spacer sits inside the item block, so an 8dp gap follows every row, including
            // the last.
            Spacer(modifier = Modifier.height(8.dp))
        }


    }
}
