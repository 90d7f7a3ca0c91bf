/*
 * Draws a Material 3 icon with the given vector, modifier and tint, labelled "Back" for
 * accessibility services.
 */
package com.callazo.novel.ui.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class OpacityLeftIconContent(
    private val icon: ImageVector,
    private val leftIconModifier: Modifier,
    private val tintColor: Color
) {
    @Composable
    operator fun invoke() {
        Icon(icon, "Back", leftIconModifier, tintColor)
    }
}
