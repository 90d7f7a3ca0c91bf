package com.callazo.novel.ui.screen

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class IconSizeMapper(
    private val density: Density
) : (Int) -> Int {
    override fun invoke(size: Int) = density.d0(Dp(40))
}
