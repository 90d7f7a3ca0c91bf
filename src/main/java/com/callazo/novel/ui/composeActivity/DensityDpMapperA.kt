/*
 * Returns the pixel size of 40 dp at the held density, for example 80 at density 2.0.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class DensityDpMapperA(private val density: Density) : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return with(density) { 40.dp.roundToPx() }
    }
}
