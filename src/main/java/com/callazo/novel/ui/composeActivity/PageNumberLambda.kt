/*
 * Returns the current value of the shared page-number state each time it is invoked.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableIntState

class PageNumberLambda(
    private val pageNo: kotlin.jvm.internal.Ref.ObjectRef<MutableIntState>
) : () -> Int {
    override fun invoke(): Int = pageNo.element.intValue
}
