/*
 * Koin definition that builds a UserDetailsViewModel, with its one argument looked up by type
 * through get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.UserDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AuthenticationViewModelDefinition: Scope.(ParametersHolder) -> UserDetailsViewModel =
    {
        UserDetailsViewModel(get())
    }
