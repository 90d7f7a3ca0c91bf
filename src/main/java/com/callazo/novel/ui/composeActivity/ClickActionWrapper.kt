/*
 * Plain callback that runs whatever function the shared reference holds when it is clicked.
 */
package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Ref

class ClickActionWrapper(private val clickAction: Ref.ObjectRef<() -> Unit>) : () -> Unit {
    override fun invoke() {
        clickAction.element.invoke()
    }
}
