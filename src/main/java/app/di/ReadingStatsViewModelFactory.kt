/*
 * Builds a NovelCreateViewModel for Koin from the stat and novel repositories resolved in the
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReadingStatsViewModelFactory : Function2<Scope, ParametersHolder, NovelCreateViewModel> {
    /**
     * The StatRepository fills repository and the NovelRepository fills secondRepository; named
     * arguments keep that binding independent of constructor order.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NovelCreateViewModel = NovelCreateViewModel(
        repository = p1.get<StatRepository>(),
        secondRepository = p1.get<NovelRepository>()
    )
}
