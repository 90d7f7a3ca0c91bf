/*
 * Koin definition for IAPRepository, which receives two ApiInterface instances: the default
 * binding and the one registered under the "NewWithRetries" qualifier.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.IAPRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object IAPRepositoryDefinition : Lambda<IAPRepository>(2), Function2<Scope, ParametersHolder, IAPRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): IAPRepository {
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        // This is a separate named lookup and Koin throws if nothing is registered under this
        // exact name; the constructor takes the default instance first and this one second.
        val apiInterfaceRetry =
            scope.get<ApiInterface>(qualifier = named("NewWithRetries"), parameters = null)
        return IAPRepository(apiInterface, apiInterfaceRetry)
    }
}
