package com.callazo.novel.ui.screen

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

private object UnreadDotDrawer : (DrawScope) -> Unit {
    override fun invoke(
        drawScope: DrawScope
    ) {
        f3.f_2.e(
            drawScope,
            Color.b.e(),
            drawScope.R0(
                Dp(5),
            ),
            c3.h_2.a(
                c3.m_2.i(drawScope.b()) - drawScope.R0(
                    Dp(8f),
                ),
                drawScope.R0(
                    Dp(8f),
                ),
            ),
            0.0f,
            null,
            null,
            0,
            120,
            null,
        )
    }
}
