/*
 * Lays out three stat columns side by side in one centered row, split by vertical dividers: views,
 * comments and rewards. The constructor captures the three counts plus the scroll behavior,
 * coroutine scope, list state, pager state and activity, which only the two tappable columns use.
 * Tapping the comments column runs a ScrollToTopAction built from the scroll, coroutine, list and
 * pager handles, while tapping the rewards column runs an OpenSupportersAction on the activity.
 * The views column has no click handler. Because invoke is composable, it must be called from
 * composition.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.VerticalDividerWithSpacer
import kotlinx.coroutines.CoroutineScope

/**
 * Card content showing the reader, comment and reward counts of a novel.
 */
class ReaderCommentRewardsContent(
	private val totalViews: String?,
	private val scrollBehavior: TopAppBarScrollBehavior,
	private val coroutineScope: CoroutineScope,
	private val listState: LazyListState,
	private val pagerState: PagerState,
	private val totalComments: String?,
	private val activity: NovelDetailsComposeActivity,
	private val totalRewards: String?,
) {
	/**
	 * Each column stacks an icon-and-count row above a grey label, and all six text items share
	 * labelStyle.
	 */
	@Composable
	operator fun invoke(columnScope: ColumnScope) {
		// Copies the theme's bodyMedium and forces 14sp with normal weight, so counts and labels
		// stay the same size even if the theme changes those two properties.
		val labelStyle = MaterialTheme.typography.bodyMedium.copy(
			fontSize = 14.sp,
			fontWeight = FontWeight.Normal,
		)
		// The row fills the width, but its three columns wrap their content, so Arrangement.Center
		// groups them in the middle and leaves the spare space on both outer edges.
		Row(
			modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.CenterVertically
		) {
			Column(
				modifier = Modifier.wrapContentWidth(),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Row(
					modifier = Modifier.wrapContentWidth().wrapContentHeight(),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.CenterVertically
				) {
					Image(
						painter = painterResource(R.drawable.ic_eye_svg),
						contentDescription = "eyes",
					)
					// A null count renders as an empty string, so the icon and label still appear.
					CommonText(
						text = totalViews ?: "",
						style = labelStyle,
						modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp)
					)
				}
				// The label text comes from a string resource and is tinted with the grey_c7c7cc
				// color resource to set it apart from the count above.
				CommonText(
					text = stringResource(R.string.readers),
					style = labelStyle,
					modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp),
					textColor = colorResource(R.color.grey_c7c7cc)
				)
			}

			// Dividers sit only between columns, giving two dividers for three columns.
			VerticalDividerWithSpacer(spacerWidth = 8.dp)

			// A new ScrollToTopAction is built on each composition and passed as onClick, so the
			// whole column (icon, count and label) is the touch target.
			Column(
				modifier = Modifier.wrapContentWidth()
					.clickable(onClick = ScrollToTopAction(scrollBehavior, coroutineScope, listState, pagerState)),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Row(
					modifier = Modifier.wrapContentWidth(),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.CenterVertically
				) {
					Image(
						painter = painterResource(R.drawable.ic_comment_svg),
						contentDescription = "comment",
					)
					// Uses the same null-to-empty rule as the views count.
					CommonText(
						text = totalComments ?: "",
						style = labelStyle,
						modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp)
					)
				}
				CommonText(
					text = stringResource(R.string.comments),
					style = labelStyle,
					modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp),
					textColor = colorResource(R.color.grey_c7c7cc)
				)
			}

			VerticalDividerWithSpacer(spacerWidth = 8.dp)

			// Tapping anywhere in the rewards column passes the activity to OpenSupportersAction.
			Column(
				modifier = Modifier.wrapContentWidth().clickable(onClick = OpenSupportersAction(activity)),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Row(
					modifier = Modifier.wrapContentWidth(),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.CenterVertically
				) {
					Image(
						painter = painterResource(R.drawable.ic_reward_svg),
						contentDescription = "rewards",
					)
					CommonText(
						text = totalRewards ?: "",
						style = labelStyle,
						modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp)
					)
				}
				CommonText(
					text = stringResource(R.string.rewards),
					style = labelStyle,
					modifier = Modifier.wrapContentWidth().padding(horizontal = 4.dp, vertical = 2.dp),
					textColor = colorResource(R.color.grey_c7c7cc)
				)
			}

		}
	}
}
