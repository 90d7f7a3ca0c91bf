/*
 * Ignores its Int argument and returns 4000dp rounded to pixels for the density, for example 8000
 * at density 2.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class DensityLimitLambda1(private val density: Density) : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return with(density) { 4000.dp.roundToPx() }
    }
}
