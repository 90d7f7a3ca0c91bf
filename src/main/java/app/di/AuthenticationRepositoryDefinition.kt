/*
 * Koin definition that produces AuthenticationRepository over the unqualified ApiInterface
 * binding, resolved from the scope on each call.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.AuthenticationRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthenticationRepositoryDefinition : Lambda<AuthenticationRepository>(2), Function2<Scope, ParametersHolder, AuthenticationRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): AuthenticationRepository {
        // qualifier = null selects the default ApiInterface, not the "Old" or "NewWithRetries"
        // bindings.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return AuthenticationRepository(apiInterface)
    }
}
