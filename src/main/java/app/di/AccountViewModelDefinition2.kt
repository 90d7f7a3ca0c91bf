/*
 * Koin definition that constructs AccountViewModel4, taking its single argument from the enclosing
 * scope.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.AccountViewModel4
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AccountViewModelDefinition2: Scope.(ParametersHolder) -> AccountViewModel4 =
    {
        AccountViewModel4(get())
    }
