/*
 * Gets ReportViewModel from the Koin scope of the given component, passing the qualifier and
 * parameters through unchanged. The result is typed as Any, so callers must cast it.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.ReportViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class ReportViewModelInjector(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> Any {
    override fun invoke(): Any {
        return thisInject.getKoinScope().get(ReportViewModel::class, qualifier, parameters)
    }
}
