/*
 * Returns 4000 dp in pixels for the given density; at density 2.0 that is 8000.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class IntToDpConverter(
    private val density: Density
) : Function1<Int, Int> {
    override fun invoke(value: Int): Int {
        return with(this.density) { 4000.dp.roundToPx() }
    }
}
