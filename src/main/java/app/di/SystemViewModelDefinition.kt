/*
 * Koin definition that constructs a FeedbackViewModel from one argument the scope provides through
 * get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.FeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SystemViewModelDefinition: Scope.(ParametersHolder) -> FeedbackViewModel =
    {
        FeedbackViewModel(get())
    }
