/*
 * Draws a Material 3 icon from the supplied vector, modifier and tint, with "Actions" as the
 * description read by accessibility services.
 */
package com.callazo.novel.ui.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class TopBarRightIconContent(
    private val rightIcon: ImageVector,
    private val rightIconModifier: Modifier,
    private val tintColor: Color
) {
    @Composable
    operator fun invoke() {
        Icon(rightIcon, "Actions", rightIconModifier, tintColor)
    }
}
