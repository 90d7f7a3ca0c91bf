/*
 * Koin definition that constructs NovelSearchViewModel with the NovelRepository resolved from the
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.NovelSearchViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelReaderViewModelDefinition : Lambda<NovelSearchViewModel>(2), Function2<Scope, ParametersHolder, NovelSearchViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): NovelSearchViewModel {
        // The lookup carries no qualifier or parameters, so it matches only the default
        // NovelRepository binding.
        val novelRepository = scope.get<NovelRepository>(qualifier = null, parameters = null)
        return NovelSearchViewModel(novelRepository)
    }
}
