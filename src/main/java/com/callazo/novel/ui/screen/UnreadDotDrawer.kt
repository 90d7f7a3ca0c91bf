package com.callazo.novel.ui.screen

import d3.u1_2
import f3.g_2
import n4.i_2

private object UnreadDotDrawer : (g_2) -> Unit {
    override fun invoke(
        drawScope: g_2
    ) {
        f3.f_2.e(
            drawScope,
            u1_2.b.e(),
            drawScope.R0(
                i_2.i(5),
            ),
            c3.h_2.a(
                c3.m_2.i(drawScope.b()) - drawScope.R0(
                    i_2.i(8f),
                ),
                drawScope.R0(
                    i_2.i(8f),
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
