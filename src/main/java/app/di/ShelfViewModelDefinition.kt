/*
 * Koin definition that assembles NovelViewModel from four repositories, each resolved from the
 * same scope through its unqualified binding.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.PromotionRepository
import com.callazo.novel.data.newrepository.StatRepository
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Whether the four repositories are shared or fresh instances depends on how each is registered,
 * not on this definition.
 */
object ShelfViewModelDefinition : Lambda<NovelViewModel>(2), Function2<Scope, ParametersHolder, NovelViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): NovelViewModel {
        val novelRepository = scope.get<NovelRepository>(qualifier = null, parameters = null)
        // Kotlin evaluates the arguments left to right, so if several repositories are missing,
        // Koin reports the first missing one in this order; the constructor takes them by
        // position, so the order must match NovelViewModel's parameters.
        return NovelViewModel(
            novelRepository,
            scope.get<StatRepository>(qualifier = null, parameters = null),
            scope.get<AccountRepository>(qualifier = null, parameters = null),
            scope.get<PromotionRepository>(qualifier = null, parameters = null),
        )
    }
}
