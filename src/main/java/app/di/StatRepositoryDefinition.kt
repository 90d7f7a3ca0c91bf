/*
 * Koin definition that creates StatRepository around the default ApiInterface taken from the
 * resolving scope.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.StatRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StatRepositoryDefinition : Lambda<StatRepository>(2), Function2<Scope, ParametersHolder, StatRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): StatRepository {
        // The lookup has no qualifier, so the named ApiInterface bindings are not used.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return StatRepository(apiInterface)
    }
}
