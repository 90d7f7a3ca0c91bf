/*
 * Koin definition that creates TopSupportersViewModel from the NovelRepository resolved in the
 * calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.TopSupportersViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelDetailViewModelDefinition : Lambda<TopSupportersViewModel>(2), Function2<Scope, ParametersHolder, TopSupportersViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): TopSupportersViewModel {
        // Koin resolves NovelRepository through whatever unqualified definition is registered for
        // it, and throws if there is none.
        val novelRepository = scope.get<NovelRepository>(qualifier = null, parameters = null)
        return TopSupportersViewModel(novelRepository)
    }
}
