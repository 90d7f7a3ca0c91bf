/*
 * Supplies Koin with an AccountRepository built around the default ApiInterface binding, which is
 * looked up from the resolving scope each time this definition runs.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.AccountRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arity 2 given to Lambda matches the Scope and ParametersHolder arguments that Koin passes
 * in.
 */
object AccountRepositoryDefinition : Lambda<AccountRepository>(2), Function2<Scope, ParametersHolder, AccountRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): AccountRepository {
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return AccountRepository(apiInterface)
    }
}
