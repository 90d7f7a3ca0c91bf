/*
 * Ignores the index and returns 40 dp in whole pixels for the held density, e.g. 80 at density 2.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class DensityTo40dpPx(
    private val density: Density
) : (Int) -> Int {

    override fun invoke(index: Int): Int = with(density) {
        with(density) {
            40.dp.roundToPx()
        }
    }
}
