/*
 * Builds a HomeViewModel for Koin from three repositories, each resolved from the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import com.callazo.novel.ui.newviewmodel.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DiscoverViewModelFactory : Function2<Scope, ParametersHolder, HomeViewModel> {
    /**
     * Arguments are positional, so their order must match HomeViewModel's constructor: home, then
     * novel, then stat repository.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): HomeViewModel = HomeViewModel(
        p1.get<NewHomeRepository>(),p1.get<NovelRepository>(),p1.get<StatRepository>()
    )
}
