/*
 * Looks up a ProfileViewModel in the Koin scope of the given component, passing along the optional
 * qualifier and parameter factory, so an instance can serve wherever a ProfileViewModel supplier
 * is expected.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.ProfileViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class KoinViewModelGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ProfileViewModel {
    override fun invoke(): ProfileViewModel {
        val viewModelClass = ProfileViewModel::class.java

        val scope = callbacks.getKoinScope()

        // The lookup runs again on every invoke, so whether calls share one instance depends on
        // how the scope defines it.
        return scope.get(viewModelClass.kotlin, qualifier, parameters)
    }
}
