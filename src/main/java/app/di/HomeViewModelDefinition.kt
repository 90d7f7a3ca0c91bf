/*
 * Koin definition for NovelListViewModel that resolves both constructor arguments separately from
 * the scope by type.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.NovelListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val HomeViewModelDefinition: Scope.(ParametersHolder) -> NovelListViewModel =
    {
        NovelListViewModel(get(), get())
    }
