/*
 * Koin definition that creates a LibraryViewModel; the ParametersHolder goes unused and the one
 * argument comes from get().
 */
package app.di

import com.callazo.novel.ui.viewmodel.LibraryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val RepositoryViewModelDefinition: Scope.(ParametersHolder) -> LibraryViewModel =
    {
        LibraryViewModel(get())
    }
