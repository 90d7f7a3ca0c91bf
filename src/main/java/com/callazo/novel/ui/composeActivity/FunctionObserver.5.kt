package com.callazo.novel.ui.composeActivity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Observers are equal when they wrap the same function, so a new wrapper around the same
     * lambda matches an existing registration. hashCode uses the same delegate to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        val observer = other as? Observer<*> ?: return false
        val functionAdapter = other as? FunctionAdapter ?: return false
        return functionDelegate == functionAdapter.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
