/*
 * Runs the function held by the shared reference at call time, not at construction.
 */
package com.callazo.novel.ui.common

import kotlin.jvm.internal.Ref

class RightActionDelegate(
    private val rightAction: Ref.ObjectRef<*>
) : () -> Unit {
    override operator fun invoke() {
        (rightAction.element as () -> Unit)()
    }
}
