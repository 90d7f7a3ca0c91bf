/*
 * Koin definition that creates a TopRankedNovelViewModel, with its only argument resolved by type
 * from the scope.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NewHomeViewModelDefinition2: Scope.(ParametersHolder) -> TopRankedNovelViewModel =
    {
        TopRankedNovelViewModel(get())
    }
