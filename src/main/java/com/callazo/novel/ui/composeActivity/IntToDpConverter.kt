package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class IntToDpConverter(
    private val density: Density
) : Function1<Int, Int> {
    /**
     * The argument is never read; the result depends only on density.
     */
    override fun invoke(value: Int): Int {
        return this.density.d0(Dp(4000))
    }
}
