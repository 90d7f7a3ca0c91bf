/*
 * Koin definition that builds an AccountInsightViewModel from one argument resolved through the
 * scope's get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.AccountInsightViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AccountSettingsViewModelDefinition: Scope.(ParametersHolder) -> AccountInsightViewModel =
    {
        AccountInsightViewModel(get())
    }
