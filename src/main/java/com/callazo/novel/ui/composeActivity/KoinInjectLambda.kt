/*
 * Function object that looks up an AccountViewModel3 in a component's Koin scope, passing along an
 * optional qualifier and parameter supplier.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.AccountViewModel3
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves the view model lazily from the Koin scope of the given component.
internal class KoinInjectLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any {

    /**
     * Every call asks the scope again and keeps nothing, so whether the same instance comes back
     * depends on the Koin definition; the result is typed as Any.
     */
    override fun invoke(): Any = callbacks
        .getKoinScope()
        .get(
            clazz = AccountViewModel3::class,
            qualifier = qualifier,
            parameters = parameters
        )
}
