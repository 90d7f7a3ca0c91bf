/*
 * Koin definition that produces NewReportRepository from the scope's default ApiInterface binding.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.NewReportRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NewReportRepositoryDefinition : Lambda<NewReportRepository>(2), Function2<Scope, ParametersHolder, NewReportRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): NewReportRepository {
        // Only the unqualified ApiInterface matches this lookup, so named bindings are not
        // considered.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return NewReportRepository(apiInterface)
    }
}
