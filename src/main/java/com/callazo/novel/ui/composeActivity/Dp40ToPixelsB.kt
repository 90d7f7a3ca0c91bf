/*
 * Ignores its Int argument and returns 40 dp in whole pixels, for example 80 at density 2.0.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class Dp40ToPixelsB(
    private val density: Density
) : Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return with(density) { (40.0f).dp.roundToPx() }
    }
}
