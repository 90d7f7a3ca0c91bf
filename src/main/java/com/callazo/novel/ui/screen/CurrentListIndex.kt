package com.callazo.novel.ui.screen

import u1.e0_2

private class CurrentListIndex(
    private val listState: e0_2
) : () -> Int? {
    override fun invoke(): Int? {
        return listState.s()
            .f()
            .firstOrNull()
            ?.index
    }
}
