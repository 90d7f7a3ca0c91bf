/*
 * Koin definition that produces PromotionRepository from the default ApiInterface, and
 * ShelfViewModelDefinition requests that repository type.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.PromotionRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PromotionRepositoryDefinition : Lambda<PromotionRepository>(2), Function2<Scope, ParametersHolder, PromotionRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): PromotionRepository {
        // Only the unqualified ApiInterface binding can satisfy this lookup.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return PromotionRepository(apiInterface)
    }
}
