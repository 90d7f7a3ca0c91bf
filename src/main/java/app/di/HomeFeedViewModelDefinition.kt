/*
 * Koin definition that creates an ExclusiveNovelViewModel from one argument resolved from the
 * scope; call parameters are ignored.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.ExclusiveNovelViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val HomeFeedViewModelDefinition: Scope.(ParametersHolder) -> ExclusiveNovelViewModel =
    {
        ExclusiveNovelViewModel(get())
    }
