/*
 * Runs the current element of the shared reference on every call, and an element that is not a ()
 * -> Unit throws a ClassCastException.
 */
package com.callazo.novel.ui.common

import kotlin.jvm.internal.Ref

class TopBarRightActionInvoker(
    private val rightAction: Ref.ObjectRef<*>
) : () -> Unit {
    override operator fun invoke() {
        (rightAction.element as () -> Unit)()
    }
}
