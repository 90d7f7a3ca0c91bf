package com.callazo.novel.ui.screen

import n4.e_2
import n4.i_2

private class BadgeSizeMapper(
    private val density: e_2
) : (Int) -> Int {
    override fun invoke(it: Int) = density.d0(i_2.i(40))
}
