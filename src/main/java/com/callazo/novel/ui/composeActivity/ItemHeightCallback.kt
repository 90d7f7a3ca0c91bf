/*
 * Size-change callback that stores a row's measured height, converted from pixels to dp, in
 * itemHeight. It only does this for selection 4. For example, 96 px at density 3 becomes 32 dp.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class ItemHeightCallback(
    private val selection: Int,
    private val activity: AccSettingsComposeActivity,
    private val density: Density
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        if (selection == 4) {
            activity.itemHeight.value = with(density) { size.height.toDp() }
        }
    }
}
