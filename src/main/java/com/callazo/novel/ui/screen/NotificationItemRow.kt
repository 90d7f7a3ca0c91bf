/*
 * Draws one notification entry of a lazy list: an optional selection checkbox, a type icon with an
 * unread marker, then title, content and timestamp, followed by a divider. Tapping the row hands
 * the notification, view model and context to NotificationClickAction. The checkbox reports
 * changes through SelectionToggleHandler using the row's own saved selection state. The shared
 * deleteMode flag decides whether the checkbox is shown, so flipping it animates every composed
 * row at once.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.data.model.Notifications
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import kotlin.math.roundToInt

/**
 * Declared on LazyItemScope so it can be called inside a lazy list's item block; density is passed
 * in to turn the 36dp checkbox offset into pixels.
 */
@Composable
internal fun LazyItemScope.NotificationItemRow(
    items: List<Notifications>,
    index: Int,
    mViewModel: NotificationViewModel,
    context: Context?,
    density: Density
) {
    // index must lie within 0 until items.size, or this list access throws
    // IndexOutOfBoundsException.
    val item = items[index]
    // Selection is held per row and survives configuration changes through rememberSaveable, with
    // its starting value supplied by FalseStateFactory.
    val isSelected = rememberSaveable(init = FalseStateFactory)
    // A new NotificationClickAction is built on each recomposition, capturing the current item,
    // view model and context.
    Row(
        modifier = Modifier
            .clickable(
                onClick = NotificationClickAction(
                    item,
                    mViewModel,
                    context
                )
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection checkbox slides in from the start edge while delete mode is on
        AnimatedVisibility(
            visible = deleteMode.value,
            enter = slideInHorizontally(
                initialOffsetX = { offset ->
                    val containerWidth =
                        with(density) { 36.dp.toPx() }.roundToInt()
                    val resultx = offset - containerWidth
                    resultx
                }
            ) + expandHorizontally(expandFrom = Alignment.Start) + fadeIn(initialAlpha = 0.3f),
            exit = slideOutHorizontally(
                targetOffsetX = { fullWidth ->
                    val checkboxOffset =
                        with(density) { 36.dp.toPx() }.roundToInt()
                    val resultxx = fullWidth + checkboxOffset
                    resultxx
                }
            ) + shrinkHorizontally() + fadeOut()
        ) {
            // The enter slide starts at full width minus 36dp in pixels and the exit slide ends at
            // full width plus 36dp; at density 2 with a 96px full width, that is 24px in and 168px
            // out. The checked value and the change handler share the same isSelected state.
            Checkbox(
                checked = isSelected.value,
                onCheckedChange = SelectionToggleHandler(item, isSelected),
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp)
            )
        }
        // Box stacks the icon and the unread marker at the same 48dp size, so the marker is
        // painted over the icon.
        Box(modifier = Modifier.padding(horizontal = 4.dp)) {
            var iconRes: Int = R.drawable.ic_notification_default
            // The null check and the else branch both leave the default icon, so a missing or
            // unrecognised type still shows one; several types share the write, message and gift
            // icons.
            if (item.type != null) {
                when (item.type) {
                    "new_novel" -> iconRes = R.drawable.ic_notification_write
                    "new_chapter" -> iconRes = R.drawable.ic_notification_write
                    "comment" -> iconRes = R.drawable.ic_notification_message
                    "reply_comment" -> iconRes = R.drawable.ic_notification_message
                    "reward" -> iconRes = R.drawable.ic_notification_gift
                    "following" -> iconRes = R.drawable.ic_notification_user
                    "reminder_write" -> iconRes = R.drawable.ic_notification_write
                    "reminder_topup" -> iconRes = R.drawable.ic_notification_gift
                    else -> iconRes = R.drawable.ic_notification_default
                }
            }
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
            // Unread marker drawn over the icon
            if (!item.read) {
                // UnreadDotDrawer does the painting; this Canvas is only composed while item.read
                // is false, so read items show the bare icon.
                Canvas(
                    modifier = Modifier.wrapContentSize().size(48.dp),
                    onDraw = UnreadDotDrawer
                )
            }
        }
        // weight(1f) gives the text column the width left after the checkbox and icon, so long
        // text stays inside the row instead of widening it.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title, content or createdAt is shown as an empty string, so each text line is
            // still composed with its padding.
            CommonText(
                item.title ?: "",
                colorResource(R.color.black_3a3a3c),
                TextStyle(
                    fontSize = 16.sp,
                    fontFamily = Font(R.font.roboto_bold).toFontFamily()
                ),
                TextAlign.Start,
                Modifier.padding(vertical = 2.dp)
            )
            CommonText(
                item.content ?: "",
                colorResource(R.color.black_3a3a3c),
                TextStyle(
                    fontSize = 14.sp,
                    fontFamily = Font(R.font.roboto_regular).toFontFamily()
                ),
                TextAlign.Start,
                Modifier.padding(vertical = 4.dp),
                3
            )
            CommonText(
                item.createdAt ?: "",
                colorResource(R.color.grey_77),
                TextStyle(
                    fontSize = 12.sp,
                    fontFamily = Font(R.font.roboto_regular).toFontFamily()
                ),
                TextAlign.Start,
                Modifier.padding(vertical = 2.dp)
            )
        }
    }
    // The divider follows every row, the last one included, and sits outside the clickable Row, so
    // tapping it does not open the notification.
    HorizontalDividerWithSpacer(
        spacerHeight = 4.dp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                bottom = 0.dp
            )
    )
}
