/*
 * Each call resolves NovelReadingViewModel from the Koin scope of the given component, passing the
 * optional qualifier and parameter factory on to Koin's get.
 */
package com.callazo.novel.ui.activity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.NovelReadingViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ViewModelInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<NovelReadingViewModel> {
    override fun invoke(): NovelReadingViewModel = callbacks.getKoinScope().get(NovelReadingViewModel::class,qualifier,parameters)
}
