package com.callazo.novel.ui.screen

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class BadgeSizeMapper(
    private val density: Density
) : (Int) -> Int {
    override fun invoke(it: Int) = density.d0(Dp(40))
}
