package com.callazo.novel.ui.screen

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

private class IconSizeMapper(
    private val density: Density
) : (Int) -> Int {
    override fun invoke(size: Int) = with(density) { 40.dp.roundToPx() }
}
