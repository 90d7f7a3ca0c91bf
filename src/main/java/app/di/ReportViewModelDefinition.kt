/*
 * Koin definition that builds a ReportViewModel with its single argument resolved from the scope.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.ReportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ReportViewModelDefinition: Scope.(ParametersHolder) -> ReportViewModel =
    {
        ReportViewModel(get())
    }
