/*
 * Holds four composable lambdas that are created once as fields of a singleton object, so every
 * access returns the same instance. Two of them declare a receiver, LazyItemScope or ColumnScope,
 * which means they can only be invoked as content inside a lazy list item or a column. The last
 * one reads selectedItem at composition time and shows the title and content of its current value.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer

internal object InboxSingletons
{
	val lambda1: @Composable (() -> Unit) = @Composable {
		bottomScaffold()
	}
	val lambda2: @Composable (() -> Unit) = @Composable {
		// ColorFilter.tint uses the default blend mode, so the drawable's colors are replaced by
		// default_color while its transparency is kept.
		Image(
			painter = painterResource(id = R.drawable.ic_menu_delete),
			contentDescription = "FAB",
			colorFilter = ColorFilter.tint(color = colorResource(id = R.color.default_color)
			)
		)
	}
	// This is meant as the single item shown when a list has no entries; it fills the item width
	// with 16dp padding on every side.
	val lambda3: @Composable (LazyItemScope.() -> Unit) = @Composable {
		CommonText(
			text = stringResource(R.string.no_result_found),
			color = colorResource(id = R.color.grey_77),
			style = TextStyle(
				fontSize = 14.sp,
				fontFamily = FontFamily(Font(R.font.roboto_regular))
			),
			modifier = Modifier
				.fillMaxWidth()
				.padding(16.dp)
		)
	}
	val lambda4: @Composable (ColumnScope.() -> Unit) = @Composable {
		Column(
			modifier = Modifier
				.fillMaxHeight()
				.padding(16.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// When selectedItem or its value is null, an empty string is shown instead of failing.
			CommonText(selectedItem?.value?.title ?: "", textAlign = TextAlign.Center)
			HorizontalDividerWithSpacer(
				spacing = 16.dp,
				modifier = Modifier
					.fillMaxWidth()
					.padding(horizontal = 16.dp)
			)
			// The style starts from titleMedium, then overrides the size to 14sp and the weight to
			// Normal, so only the remaining theme attributes are inherited.
			CommonText(
				selectedItem?.value?.content ?: "", style = MaterialTheme.typography.titleMedium.copy(
					fontSize = 14.sp,
					fontWeight = FontWeight.Normal,
				), textAlign = TextAlign.Center
			)
		}
	}
}
