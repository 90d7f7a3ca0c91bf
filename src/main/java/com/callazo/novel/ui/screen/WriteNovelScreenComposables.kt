/*
 * Defines the top bar for the novel list screen: a transparent bar titled my_novels, whose add
 * icon calls createNovel() when tapped.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.TopBar

object WriteNovelScreenComposables {

    /**
     * The 6dp padding comes after height, so it insets the content inside the fixed 50dp bar
     * instead of adding to its height.
     */
    internal val lambda_1: @Composable () -> Unit = {
        TopBar(title = stringResource(id = R.string.my_novels),
            backgroundColor = Color.Transparent,
            modifier = Modifier
                .height(50.dp)
                .padding(6.dp), icon = painterResource(id = R.drawable.ic_add_white_red_bg) ,
            onIconClick = { createNovel() })
    }
}
