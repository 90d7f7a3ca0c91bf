/*
 * Renders a section header row in Compose. An outer Row gives a weighted title column whatever
 * width the trailing "view all" area leaves, and the trailing area is skipped entirely when
 * isEmpty is set. The title column stacks a row holding an accent bar, the title and an optional
 * badge above an optional one-line description. Colours, fonts and strings all come from app
 * resources.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R

/**
 * Section header: a coloured bar and title, an optional badge and description, and an optional
 * "view all" action at the right end. With isEmpty set, viewAll can never fire.
 */
@Composable
fun ItemListTitleWithDescription(
    title: String,
    description: String = "",
    viewAll: () -> Unit = {},
    titleStyle: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontFamily = FontFamily(Font(R.font.roboto_bold)),
    ),
    isEmpty: Boolean = false,
    needViewAllText: Boolean = true,
    isDeal: Boolean = false,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .width(IntrinsicSize.Min)
        .padding(horizontal = 16.dp),
    isTitleBold: Boolean = false,
    showDescription: Boolean = true,
){
    // The caller's modifier is applied only to this outer Row. The default fills the width and
    // adds 16dp of horizontal padding.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes the Row measure the unweighted trailing area first. The title column
        // then gets the remaining width, so a long title is squeezed rather than pushing the arrow
        // out of the row.
        Column(
            modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // wrapContentWidth followed by width(IntrinsicSize.Min) sizes this row from its
            // children's minimum intrinsic widths, not from the column's full width.
            Row(
                modifier = Modifier.wrapContentWidth()
                    .width(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The end padding is applied before run, so the 6dp gap to the title stays outside
                // the coloured background. The run block only continues the chain: 4dp vertical
                // inset, fill the height, 5dp wide, then the accent colour.
                Box(modifier = Modifier
                    .padding(end = 6.dp)
                    .run {
                        padding(vertical = 4.dp)
                            .fillMaxHeight()
                            .width(5.dp)
                            .background(colorResource(R.color.default_color))
                    }

                )
                // IntrinsicSize.Max asks for the width the title needs on a single line.
                CommonText(
                    text = title,
                    color = colorResource(R.color.black_3a3a3c),
                    style = if (isTitleBold) titleStyle.copy(fontWeight = FontWeight.Bold) else titleStyle,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.width(IntrinsicSize.Max)
                )
                // Modifier order shapes the badge. The outer 16dp horizontal padding sits outside
                // the green background, and the inner 10dp/4dp padding sits inside it. The pill is
                // therefore 20dp wider and 8dp taller than its text, with 16dp of clear space on
                // each side.
                if(isDeal){
                    CommonText(
                        text = stringResource(R.string.exclusive),
                        color = colorResource(R.color.white),
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold)),
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.wrapContentHeight(Alignment.CenterVertically)
                            .padding(horizontal = 16.dp)
                            .background(colorResource(R.color.green_subscribe), RoundedCornerShape(6.dp))
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                    )
                }
            }
            // Both conditions must hold, so the default empty description stays hidden even while
            // showDescription is true. maxLines = 1 limits long text to one line.
            if(showDescription && description.isNotEmpty()){
                CommonText(
                    text = description,
                    color = colorResource(R.color.grey_99),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    ),
                    textAlign = TextAlign.Start,
                    maxLines = 1

                )
            }
        }
        if (!isEmpty) {
            if (needViewAllText) {
                // This text has no click handler of its own. Only the arrow Row below carries
                // customClickable.
                CommonText(
                    text = stringResource(R.string.view_all),
                    color = colorResource(R.color.grey_77),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                    ),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(top = 1.dp, end = 5.dp)
                )
            }
            // clickModifier is the shared base for both width variants. fillMaxHeight stretches
            // the clickable area to the height the header row allows.
            val clickModifier = Modifier
                .customClickable(onClick = { viewAll() })
                .fillMaxHeight()
                .align(Alignment.CenterVertically)
            // Without the "view all" text the arrow area gets a fixed width
            Row(
                modifier = if (needViewAllText) clickModifier.wrapContentWidth() else clickModifier.width(100.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                // The weighted Spacer takes the free width and pushes the icon to the right end.
                // At the fixed 100dp width, the 12dp icon leaves 88dp of clickable space in front
                // of it.
                Spacer(modifier = Modifier.weight(1f))
                // The icon exposes the fixed string "Arrow" as its accessibility description and
                // uses the same grey tint as the "view all" text.
                Icon(
                    painter = painterResource(R.drawable.icon_arrow),
                    contentDescription = "Arrow",
                    modifier = Modifier.size(12.dp).align(Alignment.CenterVertically),
                    tint = colorResource(R.color.grey_77),
                )
            }
        }


    }
}
