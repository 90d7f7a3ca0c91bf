package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable
import com.callazo.novel.ui.common.TopBar

/**
 * Top bar of the help-center pages: the title and a back arrow, which presses back on the
 * hosting activity (the feedback page's BackHandler then returns to the help center).
 */
@Composable
fun HelpCenterTopBar(title: String) {
    TopBar(title = title)
}
