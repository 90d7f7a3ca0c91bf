/*
 * Koin definition that builds LibraryRepository from the ApiInterface registered under the "Old"
 * qualifier instead of the default one.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.repository.LibraryRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LegacyRepositoryDefinition : Lambda<LibraryRepository>(2), Function2<Scope, ParametersHolder, LibraryRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): LibraryRepository {
        // Changing this qualifier string would hand LibraryRepository a different ApiInterface
        // binding.
        val apiInterface = scope.get<ApiInterface>(qualifier = named("Old"), parameters = null)
        return LibraryRepository(apiInterface)
    }
}
