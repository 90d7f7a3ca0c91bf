package com.callazo.novel.ui.common

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callazo.novel.R

/** The shared TopBar titled [title], whose back arrow finishes [context], shown [expandedHeight] tall. */
@Composable
fun CommonToolbar(context: Context, title: String, expandedHeight: Dp) {
    Box(modifier = Modifier.height(expandedHeight).clipToBounds()) {
        TopBar(title = title, onBack = { (context as? Activity)?.finish() })
    }
}

/** The row shown in place of the deals when there are none. */
@Composable
fun NoDeals() {
    EmptyListView(stringResource(R.string.no_deals), Modifier.fillMaxWidth().padding(vertical = 40.dp))
}
