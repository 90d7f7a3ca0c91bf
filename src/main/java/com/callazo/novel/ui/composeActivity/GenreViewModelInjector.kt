/*
 * Zero-argument factory that resolves a NovelEditViewModel from the Koin scope of the given
 * Android component. It forwards the qualifier and the lazy parameter supplier unchanged, and
 * returns the instance typed as Any, so callers must cast it.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.NovelEditViewModel
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class GenreViewModelInjector(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return thisInject.getKoinScope().get(
            NovelEditViewModel::class,
            qualifier,
            parameters
        )
    }
}
