/*
 * Builds a NovelReadingViewModel for Koin, resolving its novel, stat and home repositories from
 * the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import com.callazo.novel.ui.newviewmodel.NovelReadingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeViewModelFactory : Function2<Scope, ParametersHolder, NovelReadingViewModel> {
    /**
     * Named arguments bind each repository to its parameter, so reordering these lines is
     * harmless, but renaming a constructor parameter breaks compilation here.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NovelReadingViewModel = NovelReadingViewModel(
        repository = p1.get<NovelRepository>(),
        repository2 = p1.get<StatRepository>(),
        repository3 = p1.get<NewHomeRepository>()
    )
}
