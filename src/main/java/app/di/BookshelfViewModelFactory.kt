/*
 * Creates a NovelEditViewModel for Koin using the NovelRepository resolved from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.NovelEditViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BookshelfViewModelFactory : Function2<Scope, ParametersHolder, NovelEditViewModel> {
    /**
     * Each call yields a new instance; resolution fails when NovelRepository has no definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NovelEditViewModel = NovelEditViewModel(p1.get<NovelRepository>())
}
