/*
 * Supplies a LoginViewModel2 as a zero-argument function. Each call looks it up in the Koin scope
 * of the given component and forwards the optional qualifier and parameter factory.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.LoginViewModel2
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class UserViewModelProvider(
private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: (() -> ParametersHolder)?
) : () -> LoginViewModel2 {

override fun invoke(): LoginViewModel2 = callbacks.getKoinScope().get<LoginViewModel2>(qualifier = qualifier,
parameters = parameters
)
}
