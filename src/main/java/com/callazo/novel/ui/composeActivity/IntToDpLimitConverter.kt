package com.callazo.novel.ui.composeActivity

import n4.e_2
import n4.i_2

class IntToDpLimitConverter(
    private val density: e_2
) : Function1<Int, Int> {
    /**
     * The argument is never read; the result depends only on density.
     */
    override fun invoke(value: Int): Int {
        return this.density.d0(i_2.i(4000))
    }
}
