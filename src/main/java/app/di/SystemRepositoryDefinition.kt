/*
 * Koin definition that builds SystemRepository from the unqualified ApiInterface resolved in the
 * calling scope.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.SystemRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SystemRepositoryDefinition : Lambda<SystemRepository>(2), Function2<Scope, ParametersHolder, SystemRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): SystemRepository {
        // Koin throws here if no default ApiInterface is registered.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return SystemRepository(apiInterface)
    }
}
