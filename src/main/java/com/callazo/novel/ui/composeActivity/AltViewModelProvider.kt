/*
 * Supplies a ForgotPasswordViewModel as a zero-argument function by resolving it from the Koin
 * scope of the given component.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.ForgotPasswordViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class AltViewModelProvider(
private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: (() -> ParametersHolder)?
) : () -> ForgotPasswordViewModel {

/**
 * Each call repeats the lookup and passes the optional qualifier and parameter factory through
 * unchanged.
 */
override fun invoke(): ForgotPasswordViewModel = callbacks.getKoinScope().get<ForgotPasswordViewModel>(qualifier = qualifier,
parameters = parameters
)
}
