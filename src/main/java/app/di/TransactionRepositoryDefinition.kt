/*
 * Koin definition that produces TransactionRepository over the default ApiInterface binding,
 * resolved from the scope on each invocation.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.TransactionRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TransactionRepositoryDefinition : Lambda<TransactionRepository>(2), Function2<Scope, ParametersHolder, TransactionRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): TransactionRepository {
        // No qualifier or parameters are passed, so only the unqualified ApiInterface is selected.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return TransactionRepository(apiInterface)
    }
}
