/*
 * Koin definition that creates NovelRepository over the default ApiInterface, which is the type
 * requested by several view model definitions in this package.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.NovelRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelRepositoryDefinition : Lambda<NovelRepository>(2), Function2<Scope, ParametersHolder, NovelRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): NovelRepository {
        // This lookup takes the unqualified ApiInterface, not the "Old" one.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return NovelRepository(apiInterface)
    }
}
