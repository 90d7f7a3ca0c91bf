/*
 * Koin definition that creates NewHomeRepository around the default ApiInterface looked up from
 * the scope.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.NewHomeRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin calls invoke with the resolving scope and the injection parameters, and only the scope is
 * read.
 */
object NewHomeRepositoryDefinition : Lambda<NewHomeRepository>(2), Function2<Scope, ParametersHolder, NewHomeRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): NewHomeRepository {
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return NewHomeRepository(apiInterface)
    }
}
