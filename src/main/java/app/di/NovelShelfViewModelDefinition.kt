/*
 * Koin definition that builds SearchViewModel from the NovelRepository resolved in the calling
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.SearchViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelShelfViewModelDefinition : Lambda<SearchViewModel>(2), Function2<Scope, ParametersHolder, SearchViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): SearchViewModel {
        // Koin throws here when NovelRepository has no unqualified definition.
        val novelRepository = scope.get<NovelRepository>(qualifier = null, parameters = null)
        return SearchViewModel(novelRepository)
    }
}
