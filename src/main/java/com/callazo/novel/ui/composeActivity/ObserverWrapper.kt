/*
 * Wraps a plain function as a LiveData observer and exposes that function as its delegate, so
 * equality follows the wrapped function.
 */
package com.callazo.novel.ui.composeActivity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * detail : Observer包装类
 */
class ObserverWrapper(private val function: (o: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) = function(t)

    /**
     * Two wrappers around the same function compare equal, and hashCode matches that rule.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    override fun hashCode(): Int = functionDelegate.hashCode()
}
