package com.callazo.novel.ui.screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

internal object UnreadDotDrawer : (DrawScope) -> Unit {
    override fun invoke(
        drawScope: DrawScope
    ) {
        drawScope.drawCircle(
            Color.Red,
            drawScope.run {
                Dp(5f).toPx()
            },
            Offset(
                drawScope.size.width - drawScope.run {
                    Dp(8f).toPx()
                },
                drawScope.run {
                    Dp(8f).toPx()
                },
            ),
        )
    }
}
