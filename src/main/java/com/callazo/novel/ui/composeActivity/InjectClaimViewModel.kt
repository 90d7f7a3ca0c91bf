/*
 * Resolves a NovelViewModel2 from the Koin scope of the given component callbacks on every invoke,
 * passing the optional qualifier and parameter factory through as given.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class InjectClaimViewModel(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<NovelViewModel2> {
    override fun invoke(): NovelViewModel2 = callbacks.getKoinScope().get(NovelViewModel2::class, qualifier, parameters)
}
