/*
 * Koin definition for HomeViewModel2 that resolves each of its three constructor arguments from
 * the scope by type.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val StatViewModelDefinition: Scope.(ParametersHolder) -> HomeViewModel2 =
    {
        HomeViewModel2(get(), get(), get())
    }
