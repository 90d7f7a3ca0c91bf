/*
 * Creates a NovelViewModel2 for Koin using the NovelRepository resolved from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelViewModelFactory : Function2<Scope, ParametersHolder, NovelViewModel2> {
    /**
     * Each call constructs a new view model; a missing NovelRepository makes Koin throw.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NovelViewModel2 =
        NovelViewModel2(p1.get<NovelRepository>())
}
