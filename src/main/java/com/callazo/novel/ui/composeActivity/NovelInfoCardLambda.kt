/*
 * Draws the novel's title and author line inside a card column. A weighted spacer pushes the
 * content down, and the title sits above a row holding the author name and, for subscribed
 * authors, a badge. Clicking the name starts AuthorProfileComposeActivity with the encoded author
 * id from the overall response under the "id" extra. Everything is passed in at construction, so
 * the composable only reads it and keeps no state of its own.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.NovelDetails
import com.callazo.novel.data.model.NovelDetailsDataResp
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage

internal class NovelInfoCardLambda(
    private val novelDetails: NovelDetails?,
    private val authorName: String?,
    private val authorInfo: AuthorDetails?,
    private val activity: NovelDetailsComposeActivity,
    private val novelOverall: NovelDetailsDataResp?
) {
    @Composable
    operator fun invoke(thisCard: ColumnScope) {
        // weight is only reachable through ColumnScope, hence the with(thisCard) block. It takes
        // up the leftover height, so the text below is pushed toward the card's bottom edge.
        Spacer(modifier = with(thisCard) { Modifier.weight(1f) })
        // A null novel shows an empty title instead of failing.
        val title = novelDetails?.title ?: ""

        CommonText(
            title,
            style =
                MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 18.sp,
                ),
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The click reads the id from novelOverall rather than authorInfo. The extra is
            // therefore null whenever novelOverall or its authorInfo is null, even if the badge is
            // showing.
            CommonText(
                authorName ?: "",
                color =
                    colorResource(
                        id = R.color.green_custom1,
                    ),
                style =
                    MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 18.sp,
                    ),
                modifier =
                    Modifier
                        .wrapContentWidth()
                        .clickable(
                            onClick = {
                                activity.startActivity(
                                    Intent(
                                        activity,
                                        AuthorProfileComposeActivity::class.java,
                                    ).putExtras(bundleOf("id" to novelOverall?.authorInfo?.encodedId)),
                                )
                            },
                        ),
            )
            // isSubscribed is compared with true, so a null flag hides the badge just as false
            // does.
            if (authorInfo != null && authorInfo.isSubscribed == true) {
                LoadImage(
                    painter =
                        painterResource(
                            id = R.drawable.ic_subscriber_badge,
                        ),
                    modifier =
                        Modifier
                            .padding(horizontal = 5.dp)
                            .size(
                                width = 20.dp,
                                height = 20.dp,
                            ),
                )
            }
        }
        // This mirrors the 12dp gap above the row and leaves space under the author line.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
