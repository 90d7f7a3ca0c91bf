/*
 * Resolves NovelCreateViewModel from the Koin scope bound to the given component. It passes an
 * optional qualifier and a lazily built parameter holder through unchanged.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * detail : ViewModel注入委托
 */

fun ViewModelInjector(
    callbacks: ComponentCallbacks,
    qualifier: Qualifier? = null,
    parameters: (() -> ParametersHolder)? = null
): NovelCreateViewModel {
    // Each call does a new lookup in that scope. Whether the same instance comes back depends on
    // how the Koin definition is declared.
    return callbacks.getKoinScope().get(
        clazz = NovelCreateViewModel::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
