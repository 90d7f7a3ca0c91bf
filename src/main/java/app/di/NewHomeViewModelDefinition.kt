/*
 * Koin definition that constructs SectionViewModel on top of the NewHomeRepository resolved from
 * the same scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.ui.newviewmodel.SectionViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NewHomeViewModelDefinition : Lambda<SectionViewModel>(2), Function2<Scope, ParametersHolder, SectionViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): SectionViewModel {
        // Resolution fails with a Koin exception when NewHomeRepository has no unqualified
        // definition.
        val newHomeRepository = scope.get<NewHomeRepository>(qualifier = null, parameters = null)
        return SectionViewModel(newHomeRepository)
    }
}
