/*
 * Returns 40 dp rounded to whole pixels for the given density, ignoring its Int argument.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class Dp40ToPixels(
    private val density: Density
) : Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return with(density) { (40.0f).dp.roundToPx() }
    }
}
