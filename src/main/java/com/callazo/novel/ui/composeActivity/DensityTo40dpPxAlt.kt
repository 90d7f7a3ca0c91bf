/*
 * Returns 40 dp as whole pixels for the held density, whatever index is passed; density 3 gives
 * 120.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class DensityTo40dpPxAlt(
    private val density: Density
): (Int) -> Int {
    override fun invoke(index: Int): Int {

        return with(density){
            40.dp.roundToPx()
        }
    }
}
