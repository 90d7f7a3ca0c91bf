/*
 * Returns a fixed column count of 3 every time it is invoked.
 */
package com.callazo.novel.ui.composeActivity

private object DefaultColumnCount : Function0<Int> {
    override fun invoke(): Int = 3
}
