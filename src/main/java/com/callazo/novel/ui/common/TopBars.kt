/*
 * Composable title bars for the app's screens. TopBar merges its many alias parameters into one
 * left action, one right action, a label and a painter per side, and an icon modifier, using ?:
 * chains where the first non-null entry wins. It then places a left item, a centred title and a
 * right item inside one 56dp box. LeftAlignedTopBar lays out a logo, a weighted title and
 * index-matched action icons in a row. OpacityTopBar wraps the material3 TopAppBar with colours
 * driven by the scroll behaviour. TopBar and OpacityTopBar both fall back to the
 * OnBackPressedDispatcher when no back lambda is given.
 */
package com.callazo.novel.ui.common

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import kotlin.jvm.internal.Ref

/**
 * The screens' title bar: a left item, the centred title and a right item on the app colour. The
 * left item is leftText/leftBtn when given, else leftIcon/navigationIcon, else a back arrow; the
 * right item is rightText/rightBtn, else the first icon given under any of its names. A left item
 * without its own click presses back on the hosting activity; a right item without one does
 * nothing.
 */
@Composable
fun TopBar(
    title: String? = null,
    modifier: Modifier = Modifier
        .size(50.dp)
        .padding(6.dp),
    backgroundColor: Color = colorResource(R.color.default_color),
    titleColor: Color = Color.White,
    // right icon slot, under the names its callers use
    icon: Painter? = null,
    rightIcon: Painter? = null,
    actionIcon: Painter? = null,
    iconPainter: Painter? = null,
    imageRight: Painter? = null,
    end: Painter? = null,
    iconButton3: Painter? = null,
    rightIconModifier: Modifier? = null,
    imageModifier: Modifier? = null,
    oddModifier: Modifier? = null,
    onIconClick: (() -> Unit)? = null,
    onRightClick: (() -> Unit)? = null,
    onClickRightIcon: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
    onRightIconClick: (() -> Unit)? = null,
    rightImageClickLambda: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
    onEndButtonPress3: (() -> Unit)? = null,
    onClickRight: (() -> Unit)? = null,
    // left icon slot and back action
    leftIcon: Painter? = null,
    navigationIcon: Painter? = null,
    onBack: (() -> Unit)? = null,
    popBack: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onClickLeftIcon: (() -> Unit)? = null,
    onBackPressAction: (() -> Unit)? = null,
    onLeftClick: (() -> Unit)? = null,
    onClickLeft: (() -> Unit)? = null,
    // text buttons
    leftText: String? = null,
    rightText: String? = null,
    leftBtn: String? = null,
    rightBtn: String? = null,
    // the title under other names
    navTitle: String? = null,
    componentName: String? = null,
) {
    // Read during composition so the fallback back lambda below can reach the dispatcher. It may
    // be null when no owner is provided, and then the safe calls make the fallback do nothing.
    val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val leftAction = Ref.ObjectRef<() -> Unit>()
    // The first non-null of the seven back aliases wins, in the order written. For example, with
    // onBack null and popBack set, popBack runs. Only when all seven are null does the bar press
    // back on the dispatcher.
    leftAction.element = onBack ?: popBack ?: onBackClick ?: onClickLeftIcon ?: onBackPressAction
            ?: onLeftClick ?: onClickLeft ?: { dispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
    val rightAction = Ref.ObjectRef<() -> Unit>()
    // The nine right-click aliases follow the same first-non-null rule and end in NoOpAction.
    rightAction.element = onIconClick ?: onRightClick ?: onClickRightIcon ?: onActionClick
            ?: onRightIconClick ?: rightImageClickLambda ?: onEnd ?: onEndButtonPress3 ?: onClickRight ?: NoOpAction
    // Text beats icons on each side, because the layout below checks the labels before the
    // painters.
    val leftLabel = leftText ?: leftBtn
    val rightLabel = rightText ?: rightBtn
    val leftPainter = leftIcon ?: navigationIcon
    // There are seven painter aliases. When none is given, no right item is drawn at all.
    val rightPainter = icon ?: rightIcon ?: actionIcon ?: iconPainter ?: imageRight ?: end ?: iconButton3
    // The right icon falls back to modifier, and the left image uses modifier directly. So the
    // modifier parameter (a 50dp square with 6dp padding by default) sizes the icons, not the bar.
    val rightModifier = rightIconModifier ?: imageModifier ?: oddModifier ?: modifier

    // A fixed 56dp bar that fills the width. Its three children are aligned inside one Box rather
    // than arranged in a row, so wide side items can overlap the title.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(backgroundColor)
    ) {
        // Left item: a label, else the given painter, else an IconButton with the ArrowBack icon
        // tinted in titleColor. All three get the same resolved left action.
        Box(modifier = Modifier.align(Alignment.CenterStart)) {
            if (leftLabel != null) {
                TopBarTextButton(leftLabel, titleColor, TopBarLeftActionInvoker(leftAction))
            } else if (leftPainter != null) {
                Image(
                    painter = leftPainter,
                    contentDescription = "Back",
                    modifier = modifier.clickable(onClick = TopBarLeftActionInvoker(leftAction))
                )
            } else {
                IconButton(onClick = TopBarLeftActionInvoker(leftAction)) {
                    TopBarLeftIconContent(Icons.Filled.ArrowBack, Modifier, titleColor)()
                }
            }
        }
        // The title falls back through navTitle and componentName to an empty string. The 64dp
        // side padding keeps it clear of the side items, and one line with an ellipsis stops a
        // long title from growing the bar.
        CommonText(
            text = title ?: navTitle ?: componentName ?: "",
            color = titleColor,
            style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 64.dp)
        )
        // Right item: the label first, then the painter. Unlike the left side there is no default,
        // so this box stays empty when neither is given.
        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            if (rightLabel != null) {
                TopBarTextButton(rightLabel, titleColor, TopBarRightActionInvoker(rightAction))
            } else if (rightPainter != null) {
                Image(
                    painter = rightPainter,
                    contentDescription = "Actions",
                    modifier = rightModifier.clickable(onClick = TopBarRightActionInvoker(rightAction))
                )
            }
        }
    }
}

/**
 * The text button used for the left and right labels. Because clickable comes before padding, the
 * 16dp by 8dp padding is part of the touch area.
 */
@Composable
private fun TopBarTextButton(text: String, color: Color, onClick: () -> Unit) {
    CommonText(
        text = text,
        color = color,
        style = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp),
        maxLines = 1,
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/**
 * Title bar with the title at the start after a tinted logo, and a row of action icons at the end;
 * the icon at position i runs actionIconsOnClick[i].
 */
@Composable
fun LeftAlignedTopBar(
    title: String,
    navigationIcon: Painter,
    navigationIconTint: Color,
    modifier: Modifier = Modifier.fillMaxWidth(),
    actionIcons: List<Painter> = emptyList(),
    actionIconsOnClick: List<() -> Unit> = emptyList(),
) {
    // Children in order: a 32dp tinted logo, the title, then the icons. The title's weight(1f)
    // takes all remaining width, which pushes the icons to the end.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = navigationIcon,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = navigationIconTint
        )
        // The title colour comes from a fixed resource rather than a parameter, and the text is
        // kept to one line.
        CommonText(
            text = title,
            color = colorResource(R.color.black_3a3a3c),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Start,
            maxLines = 1,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f)
        )
        // One IconButton per painter, wired by position to actionIconsOnClick, so the two lists
        // are matched by index. Each icon is followed by a 4dp spacer, the last one included.
        actionIcons.forEachIndexed { index, painter ->
            IconButton(onClick = IndexedActionInvoker(actionIconsOnClick, index)) {
                Icon(painter = painter, contentDescription = "Actions", tint = navigationIconTint)
            }
            Box(modifier = Modifier.width(4.dp))
        }
    }
}

/**
 * A transparent material3 TopAppBar over scrolling content: back arrow, title and a "more" action,
 * each in its own colour. The bar fills in as scrollBehavior reports the content scrolled under it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpacityTopBar(
    title: String,
    titleColor: Color,
    navigationIconColor: Color,
    actionIconColor: Color,
    actionModifier: Modifier,
    actionIcon: Painter?,
    onMoreClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    onBack: (() -> Unit)? = null,
) {
    // As in TopBar, back falls back to the dispatcher only when onBack is null.
    val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val leftAction = Ref.ObjectRef<() -> Unit>()
    leftAction.element = onBack ?: { dispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
    val rightAction = Ref.ObjectRef<() -> Unit>()
    rightAction.element = onMoreClick
    // The container stays transparent until scrollBehavior reports content scrolled under the bar,
    // and then turns white. With a null scrollBehavior the bar keeps the transparent colour.
    TopAppBar(
        title = {
            CommonText(
                text = title,
                color = titleColor,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                maxLines = 1
            )
        },
        navigationIcon = {
            IconButton(onClick = TopBarLeftActionInvoker(leftAction)) {
                OpacityLeftIconContent(Icons.Filled.ArrowBack, Modifier, navigationIconColor)()
            }
        },
        actions = {
            IconButton(onClick = OpacityRightActionInvoker(rightAction)) {
                // A given actionIcon replaces the default MoreVert icon. Both use actionModifier
                // and actionIconColor, and both sit in the button that runs onMoreClick.
                if (actionIcon != null) {
                    Icon(painter = actionIcon, contentDescription = "Actions", modifier = actionModifier, tint = actionIconColor)
                } else {
                    OpacityRightIconContent(Icons.Filled.MoreVert, actionModifier, actionIconColor)()
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.White
        ),
        scrollBehavior = scrollBehavior
    )
}
