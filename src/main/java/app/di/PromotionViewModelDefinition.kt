/*
 * Koin definition that creates a PromotionViewModel, taking its one constructor argument from the
 * scope via get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.PromotionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PromotionViewModelDefinition: Scope.(ParametersHolder) -> PromotionViewModel =
    {
        PromotionViewModel(get())
    }
